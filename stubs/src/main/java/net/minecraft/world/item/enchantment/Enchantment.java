// Stand-in for Minecraft 1.21.1's Enchantment: a registered enchantment; a stack holds it with a level.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
