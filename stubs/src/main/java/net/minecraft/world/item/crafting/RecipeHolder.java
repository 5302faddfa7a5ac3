// Stand-in for Minecraft 1.21.1's RecipeHolder: a recipe loaded from its file.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(T value) {}
