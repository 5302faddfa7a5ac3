// Stand-in for Minecraft 1.21.1's Recipe: matches an input, makes the result, says what stays behind.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    /** By default each item's crafting remainder (a water bucket leaves a bucket). */
    default NonNullList<ItemStack> getRemainingItems(T input) {
        NonNullList<ItemStack> remains = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < remains.size(); i++) {
            Item item = input.getItem(i).getItem();
            if (item.hasCraftingRemainingItem()) remains.set(i, new ItemStack(item.getCraftingRemainingItem()));
        }
        return remains;
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
