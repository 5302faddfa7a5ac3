// Stand-in for Refined Storage 2's GridScreen: the screen of the plain grid.
package com.refinedmods.refinedstorage.common.grid.screen;

import com.refinedmods.refinedstorage.common.grid.GridContainerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GridScreen extends AbstractGridScreen<GridContainerMenu> {
    public GridScreen(GridContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
