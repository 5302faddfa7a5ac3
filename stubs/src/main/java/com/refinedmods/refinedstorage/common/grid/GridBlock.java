// Stand-in for Refined Storage 2's GridBlock: a grid block whose right-click opens the grid menu.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.common.support.AbstractBaseBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * This stub block has no facing or colour state, unlike Refined Storage 2's grid, which can be
 * turned to face a direction and dyed.
 */
public class GridBlock extends AbstractBaseBlock implements EntityBlock {
    public GridBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GridBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
            && level.getBlockEntity(pos) instanceof AbstractGridBlockEntity grid) {
            serverPlayer.openMenu(grid, grid::writeScreenOpeningData);
        }
        return InteractionResult.SUCCESS;
    }
}
