// Stand-in for NeoForge's FluidUtil: the fluid an item holds (a filled bucket holds one bucket of its fluid).
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public final class FluidUtil {
    private FluidUtil() {
    }

    public static Optional<FluidStack> getFluidContained(ItemStack container) {
        if (!container.isEmpty() && container.getItem() instanceof BucketItem bucket
                && bucket.content != Fluids.EMPTY) {
            return Optional.of(new FluidStack(bucket.content, 1000));
        }
        return Optional.empty();
    }
}
