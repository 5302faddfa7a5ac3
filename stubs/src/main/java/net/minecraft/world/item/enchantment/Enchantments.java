// Stand-in for Minecraft 1.21.1's Enchantments: keys of a few vanilla enchantments, registered in the stand-in.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness");

    private Enchantments() {}

    public static void bootstrap() {}

    private static ResourceKey<Enchantment> register(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
        // Built-in here; the game loads enchantments from data packs into the world's registries.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment());
        return key;
    }
}
