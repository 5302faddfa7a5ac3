// Stand-in for Minecraft 1.21.1's CustomRecipe: a crafting recipe written in code, with no fixed result.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    public CustomRecipe(CraftingBookCategory category) {
    }
}
