// Stand-in for Refined Storage 2's GridBlockEntity: the plain grid's entity, opening a GridContainerMenu.
package com.refinedmods.refinedstorage.common.grid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public class GridBlockEntity extends AbstractGridBlockEntity {
    public GridBlockEntity(BlockPos pos, BlockState state) {
        super(GridContent.GRID_BLOCK_ENTITY, pos, state);
    }

    @Override
    public AbstractContainerMenu createMenu(int syncId, Inventory inventory, Player player) {
        return new GridContainerMenu(syncId, inventory, this);
    }
}
