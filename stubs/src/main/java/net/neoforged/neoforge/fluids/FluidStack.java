// Stand-in for NeoForge's FluidStack: a fluid and an amount in millibuckets; only the fluid is read.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;

public final class FluidStack {
    private final Fluid fluid;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
    }

    public Fluid getFluid() {
        return fluid;
    }
}
