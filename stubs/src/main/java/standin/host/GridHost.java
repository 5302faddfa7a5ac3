// Host actions for the stand-in Refined Storage grid: place it, fill its storage, open it as a player's right-click
// does, break, replace or re-state it, save and load its block entity, and read the items dropped in the level.
package standin.host;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.grid.GridContent;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;

public final class GridHost {
    private GridHost() {
    }

    /** Places a grid block and returns its block entity. */
    public static AbstractGridBlockEntity place(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, GridContent.GRID_BLOCK.defaultBlockState());
        return (AbstractGridBlockEntity) level.getBlockEntity(pos);
    }

    /** Puts items into the grid's storage. */
    public static void store(AbstractGridBlockEntity grid, ItemStack stack) {
        grid.insert(new ItemResource(stack), stack.getCount());
    }

    /** Puts an amount of a fluid into the grid's storage. */
    public static void store(AbstractGridBlockEntity grid, Fluid fluid, long amount) {
        grid.insert(new FluidResource(fluid), amount);
    }

    /** The player right-clicks the block with an empty hand. */
    public static void open(ServerPlayer player, BlockPos pos) {
        player.serverLevel().getBlockState(pos).useWithoutItem(player.serverLevel(), player, new BlockHitResult(pos));
    }

    /** The block is broken (replaced by air). */
    public static void breakBlock(ServerLevel level, BlockPos pos) {
        level.removeBlock(pos, false);
    }

    /** The block is replaced by another state (of another block, or another state of the same block). */
    public static void replace(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
    }

    /** The grid block changes to another state of itself. */
    public static void changeState(ServerLevel level, BlockPos pos) {
        replace(level, pos, new BlockState(level.getBlockState(pos).getBlock()));
    }

    /** Saves the block entity's data as the level does. */
    public static CompoundTag save(BlockEntity blockEntity) {
        return blockEntity.saveWithoutMetadata(blockEntity.getLevel().registryAccess());
    }

    /** Loads saved data into a new grid block entity at pos, as a level loading its chunk does. */
    public static AbstractGridBlockEntity load(ServerLevel level, BlockPos pos, CompoundTag tag) {
        AbstractGridBlockEntity grid = (AbstractGridBlockEntity) GridContent.GRID_BLOCK_ENTITY.create(pos,
            GridContent.GRID_BLOCK.defaultBlockState());
        grid.loadWithComponents(tag, level.registryAccess());
        return grid;
    }

    /** The item stacks lying in the level. */
    public static List<ItemStack> drops(ServerLevel level) {
        List<ItemStack> drops = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                drops.add(item.getItem());
            }
        }
        return drops;
    }
}
