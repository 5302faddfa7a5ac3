// Stand-in for Refined Storage 2's GridContainerMenu: the plain grid's menu, server and client constructors.
package com.refinedmods.refinedstorage.common.grid;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class GridContainerMenu extends AbstractGridContainerMenu {
    public GridContainerMenu(int syncId, Inventory playerInventory, AbstractGridBlockEntity grid) {
        super(GridContent.GRID_MENU, syncId, playerInventory, grid, grid.getResources());
    }

    public GridContainerMenu(int syncId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        super(GridContent.GRID_MENU, syncId, playerInventory, null, GridResources.read(buf));
    }
}
