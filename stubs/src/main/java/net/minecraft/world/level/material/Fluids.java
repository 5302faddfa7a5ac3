// Stand-in for Minecraft 1.21.1's Fluids: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Fluids {
    /**
     * Vanilla's flowing water and flowing lava are not registered here.
     */
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid LAVA = register("lava");

    private Fluids() {}

    public static void bootstrap() {}

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, name, new Fluid());
    }
}
