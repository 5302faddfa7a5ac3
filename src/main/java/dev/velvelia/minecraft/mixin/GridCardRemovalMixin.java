/*
 * Before a block built on the storage library's base block class is removed on the server, empties
 * every installed card slot of its grid block entity and spills each card as an item entity at the
 * block's position. The injection runs at the head of onRemove, while the block entity can still
 * be read.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.support.AbstractBaseBlock;

import dev.velvelia.minecraft.storage.InstalledCardHolder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Installed cards are stored outside RS's own inventories; drop them whenever the
 *  grid block is removed. */
@Mixin(value = AbstractBaseBlock.class, remap = false)
public abstract class GridCardRemovalMixin {
    @Inject(method = "onRemove", at = @At("HEAD"))
    private void rs2mf$dropRemovedCards(BlockState oldState, Level level, BlockPos pos,
                                        BlockState newState, boolean movedByPiston,
                                        CallbackInfo ci) {
        // Client levels and block snapshot restores never drop items.
        if (!(level instanceof ServerLevel world) || world.restoringBlockSnapshots) return;
        // Only drop when the block itself is replaced, not when it swaps to a variant of the same class.
        if (oldState.getBlock() == newState.getBlock()
            || oldState.getBlock().getClass().equals(newState.getBlock().getClass())) return;
        BlockEntity blockEntity = world.getBlockEntity(pos);
        // Only grid block entities that also implement the installed-card holder are handled.
        if (!(blockEntity instanceof AbstractGridBlockEntity)
            || !(blockEntity instanceof InstalledCardHolder holder)) return;
        for (int i = 0; i < InstalledCardHolder.SLOT_COUNT; i++) {
            ItemStack card = holder.rs2mf$getInstalledCard(i);
            if (card.isEmpty()) continue;
            // The slot is cleared before the copy is spawned, so the holder no longer keeps a card
            // that now exists in the world.
            ItemStack dropped = card.copy();
            holder.rs2mf$setInstalledCard(i, ItemStack.EMPTY);
            Block.popResource(world, pos, dropped);
        }
    }
}
