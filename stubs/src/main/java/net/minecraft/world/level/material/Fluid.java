// Stand-in for Minecraft 1.21.1's Fluid: a fluid kind with its default state.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState defaultFluidState() { return defaultState; }

    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.FLUID.getKey(this)); }
}
