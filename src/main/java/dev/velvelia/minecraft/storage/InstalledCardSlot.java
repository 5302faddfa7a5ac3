/*
 * A menu slot that shows and edits the filter card at one index of the grid returned by
 * gridSupplier. When the supplier yields no InstalledCardHolder, it falls back to its own backing
 * container. Each write goes to the holder, then through broadcastCardUpdate to viewers, and is
 * also mirrored into the backing container. remove is built on getItem and set, so it follows the
 * same rules.
 */
package dev.velvelia.minecraft.storage;

import dev.velvelia.minecraft.MultiFilterMod;

import java.util.function.Supplier;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class InstalledCardSlot extends Slot {
    private final Supplier<Object> gridSupplier;
    private final int filterIndex;

    /**
     * The container index is reused as the filter index.
     */
    public InstalledCardSlot(SimpleContainer clientInventory, Supplier<Object> gridSupplier,
                             int index, int x, int y) {
        super(clientInventory, index, x, y);
        this.gridSupplier = gridSupplier;
        this.filterIndex = index;
    }

    public int filterIndex() {
        return filterIndex;
    }

    /**
     * The supplier is queried on every call, so the slot follows whatever grid it currently
     * returns. A null result selects the local container path.
     */
    private InstalledCardHolder owner() {
        Object grid = gridSupplier.get();
        return grid instanceof InstalledCardHolder holder ? holder : null;
    }

    @Override
    public ItemStack getItem() {
        InstalledCardHolder holder = owner();
        return holder != null
            ? holder.rs2mf$getInstalledCard(filterIndex)
            : super.getItem();
    }

    @Override
    public void set(ItemStack itemStack) {
        // Ignores any stack that is neither empty nor exactly one filter card, with no change to
        // either store. For example, a stack of two cards is dropped without effect.
        if (!itemStack.isEmpty() && (!itemStack.is(MultiFilterMod.FILTER_CARD.get()) || itemStack.getCount() != 1)) {
            return;
        }

        InstalledCardHolder holder = owner();
        if (holder != null) {
            holder.rs2mf$setInstalledCard(filterIndex, itemStack);
            InstalledCardEvents.broadcastCardUpdate(gridSupplier.get(), filterIndex);
        }
        // Mirroring into the backing container keeps super.getItem current for the case where no
        // holder is found.
        super.set(itemStack);
    }

    @Override
    public ItemStack remove(int amount) {
        ItemStack current = getItem();
        if (current.isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        // Example: with a count of 1 and an amount of 5, result gets 1 and updated shrinks to 0,
        // so set receives an empty stack and clears the slot.
        ItemStack result = current.copyWithCount(Math.min(amount, current.getCount()));
        ItemStack updated = current.copy();
        updated.shrink(amount);
        set(updated);
        return result;
    }

    @Override
    public boolean mayPlace(ItemStack itemStack) {
        return itemStack.is(MultiFilterMod.FILTER_CARD.get()) && itemStack.getCount() == 1;
    }

    @Override
    public boolean mayPickup(Player player) {
        return true;
    }

    @Override
    public int getMaxStackSize() {
        // One card per slot, matching the checks in set and mayPlace.
        return 1;
    }
}
