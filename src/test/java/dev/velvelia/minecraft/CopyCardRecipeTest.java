/*
 * Drives the card copy recipe through a crafting table. A blank card and a configured card give a
 * copy of the configured one, the blank is used up, and the configured source stays in its cell.
 * Every other mix of inputs tried gives nothing.
 */
package dev.velvelia.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterRule;
import dev.velvelia.minecraft.recipe.CopyCardRecipe;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.CraftingGrid;
import standin.host.Game;

class CopyCardRecipeTest {
    @TempDir
    Path dir;
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start(dir);
        player = game.join("Alex").serverPlayer();
    }

    private static ItemStack blank() {
        return new ItemStack(MultiFilterMod.FILTER_CARD.get());
    }

    /**
     * One FOOD category, enough for the card to count as configured.
     */
    private static ItemStack configured() {
        ItemStack card = blank();
        CardComponents.write(card, FilterCard.blank().withCategory(new FilterCategory("食物", "minecraft:apple",
            List.of(new FilterRule(FilterRule.Kind.FOOD, "true", false)))));
        return card;
    }

    @Test
    void recipeFileMakesACopyAndHandsTheConfiguredCardBack() {
        // Looks the recipe up by the copy_filter_card id to show that the recipe file is loaded
        // and bound to CopyCardRecipe.
        assertInstanceOf(CopyCardRecipe.class, game.server.getRecipeManager()
            .byKey(ResourceLocation.fromNamespaceAndPath(MultiFilterMod.ID, "copy_filter_card")).orElseThrow().value());
        ItemStack source = configured();
        String stored = source.get(MultiFilterMod.CARD_DATA.get());
        // Cells 2 and 7 sit in different rows and columns, so the match cannot depend on the cards
        // being adjacent.
        CraftingGrid grid = CraftingGrid.table(player).put(2, blank()).put(7, source);

        ItemStack copy = grid.take();

        assertTrue(copy.is(MultiFilterMod.FILTER_CARD.get()));
        // The copy must carry exactly the same stored text, compared as strings.
        assertEquals(stored, copy.get(MultiFilterMod.CARD_DATA.get()));
        assertTrue(grid.get(2).isEmpty());
        // The configured source is handed back in cell 7 with its data intact rather than
        // consumed.
        assertEquals(stored, grid.get(7).get(MultiFilterMod.CARD_DATA.get()));
    }

    @Test
    void otherInputsGiveNoResult() {
        List<List<ItemStack>> inputs = List.of(
            List.of(blank(), blank()),
            List.of(configured(), configured()),
            List.of(configured()),
            List.of(configured(), new ItemStack(Items.PAPER)),
            List.of(configured(), blank(), new ItemStack(Items.STONE)));
        for (List<ItemStack> stacks : inputs) {
            CraftingGrid grid = CraftingGrid.table(player);
            // cell * 4 places up to three inputs at cells 0, 4 and 8, a diagonal, the same layout
            // for every case.
            for (int cell = 0; cell < stacks.size(); cell++) grid.put(cell * 4, stacks.get(cell));
            // Both the shown result and taking it must be empty, so neither path produces an item.
            assertTrue(grid.result().isEmpty(), stacks.toString());
            assertTrue(grid.take().isEmpty(), stacks.toString());
        }
    }
}
