// Stand-in for Refined Storage 2's AbstractGridContainerMenu: the grid menu on the server (holding the Grid) and on
// the client (holding the resource repository); it lays out its slots through resized(...).
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.common.api.grid.Grid;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.containermenu.AbstractResourceContainerMenu;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public abstract class AbstractGridContainerMenu extends AbstractResourceContainerMenu {
    /** Where the player inventory starts before a screen lays the menu out. */
    public static final int DEFAULT_INVENTORY_Y = 128;

    /** The grid on the server; null on the client. */
    final Grid grid;
    private final Inventory playerInventory;
    private final ResourceRepository<GridResource> repository;

    protected AbstractGridContainerMenu(MenuType<?> type, int syncId, Inventory playerInventory, Grid grid,
                                        List<ResourceAmount> resources) {
        super(type, syncId);
        this.grid = grid;
        this.playerInventory = playerInventory;
        this.repository = GridResources.repository(resources);
        resized(9, 0, DEFAULT_INVENTORY_Y);
    }

    public ResourceRepository<GridResource> getRepository() {
        return repository;
    }

    /** Lays the slots out again: the player inventory from playerInventoryStart, rows of rowWidth slots. */
    public void resized(int rowWidth, int panelHeight, int playerInventoryStart) {
        resetSlots();
        int width = Math.max(1, rowWidth);
        for (int i = 9; i < 36; i++) {
            int index = i - 9;
            addSlot(new Slot(playerInventory, i, 8 + (index % width) * 18, playerInventoryStart + (index / width) * 18));
        }
        int hotbarY = playerInventoryStart + ((27 + width - 1) / width) * 18 + 4;
        for (int i = 0; i < 9; i++) {
            addSlot(new Slot(playerInventory, i, 8 + i * 18, hotbarY));
        }
    }

    /** Shift-click on a player slot puts the stack into the grid's storage (on the server). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size() || grid == null) {
            return ItemStack.EMPTY;
        }
        Slot slot = getSlot(index);
        if (slot.container != playerInventory || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        long taken = grid.insert(new ItemResource(stack), stack.getCount());
        slot.set(stack.copyWithCount(stack.getCount() - (int) taken));
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // A grid block entity's menu stays open while the block entity is in its level.
        return !(grid instanceof BlockEntity blockEntity) || blockEntity.getLevel() != null
            && blockEntity.getLevel().getBlockEntity(blockEntity.getBlockPos()) == blockEntity;
    }

    /** The grid screen's search box: shows the resources whose name holds the text. */
    public void onSearchTextChanged(String text) {
        String query = text.trim().toLowerCase(Locale.ROOT);
        ResourceRepositoryFilter<GridResource> filter = (repo, resource) ->
            query.isEmpty() || resource.getName().toLowerCase(Locale.ROOT).contains(query);
        repository.setFilterAndSort(filter);
    }
}
