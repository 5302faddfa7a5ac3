/*
 * Defines a crafting recipe that takes exactly two filter cards and yields a fresh card carrying
 * one card's configuration. validInputs is the single check shared by matches, assemble and
 * getRemainingItems, so all three agree on which grid positions hold the pair. Any input card with
 * non-empty categories is handed back as a remainder, while a card with empty categories is
 * consumed.
 */
package dev.velvelia.minecraft.recipe;

import dev.velvelia.core.CardCopyRules;
import dev.velvelia.core.CardReadResult;
import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class CopyCardRecipe extends CustomRecipe {
    public CopyCardRecipe(final CraftingBookCategory category) {
        super(category);
    }

    /**
     * Scans every cell. A non-card item or a third card fails with null, and so do fewer than two
     * cards. The result lists positions in scan order, e.g. cards at cells 1 and 4 give {1, 4}.
     * Both cards must be readable, and CardCopyRules.copyConfiguration must not return null for
     * the pair.
     */
    private static int[] validInputs(final CraftingInput input) {
        int first = -1;
        int second = -1;
        for (int index = 0; index < input.size(); index++) {
            final ItemStack stack = input.getItem(index);
            if (stack.isEmpty()) {
                continue;
            }
            if (!stack.is(MultiFilterMod.FILTER_CARD.get())) {
                return null;
            }
            if (first == -1) {
                first = index;
            } else if (second == -1) {
                second = index;
            } else {
                return null;
            }
        }
        if (first < 0 || second < 0) {
            return null;
        }
        final CardReadResult one = CardComponents.inspect(input.getItem(first));
        final CardReadResult two = CardComponents.inspect(input.getItem(second));
        if (!one.readable()
                || !two.readable()
                || CardCopyRules.copyConfiguration(one.requireCard(), two.requireCard()) == null) {
            return null;
        }
        return new int[] {first, second};
    }

    @Override
    public boolean canCraftInDimensions(final int width, final int height) {
        // Two cells are enough, so a 1x2 or 2x1 grid can hold the recipe, as can the 2x2 inventory
        // grid.
        return width * height >= 2;
    }

    @Override
    public boolean matches(final CraftingInput input, final Level level) {
        return validInputs(input) != null;
    }

    @Override
    public ItemStack assemble(final CraftingInput input, final HolderLookup.Provider registries) {
        final int[] pos = validInputs(input);
        if (pos == null) {
            return ItemStack.EMPTY;
        }
        // The first card is the source unless its category list is empty, in which case the second
        // is copied. For example, a blank card in cell 0 and a configured one in cell 3 copy from
        // cell 3.
        final ItemStack source = CardComponents.read(input.getItem(pos[0])).categories().isEmpty()
                ? input.getItem(pos[1])
                : input.getItem(pos[0]);
        final ItemStack result = new ItemStack(MultiFilterMod.FILTER_CARD.get());
        CardComponents.copyConfiguration(source, result);
        return result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(final CraftingInput input) {
        final NonNullList<ItemStack> remains = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        final int[] pos = validInputs(input);
        if (pos == null) {
            return remains;
        }
        for (final int p : pos) {
            // A card with categories stays in its cell as a copy, so the configured card survives
            // crafting. A card whose categories are empty gets no remainder and is used up.
            if (!CardComponents.read(input.getItem(p)).categories().isEmpty()) {
                remains.set(p, input.getItem(p).copy());
            }
        }
        return remains;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return MultiFilterMod.COPY_RECIPE.get();
    }
}
