// Stand-in for Refined Storage 2's AbstractBaseBlock: the base of RS blocks; declares onRemove for the mod's mixin.
package com.refinedmods.refinedstorage.common.support;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractBaseBlock extends Block {
    protected AbstractBaseBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
