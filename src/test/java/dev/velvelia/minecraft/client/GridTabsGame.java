/*
 * Sets up a grid for filter-card tests and drives its screen. The constructor starts a game,
 * places the grid and fills it; open shows it to the joined player; install moves cards into free
 * card slots; clickWidget, tabs and view click and read the tab strip and the listing. screen and
 * clickSlot do no act of their own, so callers run them inside joined.act. cat and card build
 * categories from rule text and a card item stamped with FilterCard.VERSION.
 */
package dev.velvelia.minecraft.client;

import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.RuleText;
import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.storage.InstalledCardSlot;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

import standin.host.ClientInput;
import standin.host.Game;
import standin.host.GridHost;
import standin.host.PlayerHost;

/** A grid with stone, a damaged sword, an apple and water, opened by one player. */
final class GridTabsGame {
    final Game game;
    final Game.Joined joined;
    final AbstractGridBlockEntity grid;
    final BlockPos pos = new BlockPos(0, 64, 0);

    GridTabsGame(Path dir) {
        game = Game.start(dir);
        joined = game.join("Steve");
        grid = GridHost.place(game.server.overworld(), pos);
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Damage 10 makes the sword the one damaged resource.
        sword.setDamageValue(10);
        for (ItemStack stack : List.of(new ItemStack(Items.STONE, 64), sword, new ItemStack(Items.APPLE, 5))) {
            GridHost.store(grid, stack);
        }
        GridHost.store(grid, Fluids.WATER, 1000);
    }

    static FilterCategory cat(String name, String rules, FilterCategory.Mode mode) {
        // Every category uses the apple as its icon, and its rules are parsed from text such as
        // "+food:true", one per line.
        return new FilterCategory(name, "minecraft:apple", RuleText.parse(rules), mode);
    }

    static FilterCategory cat(String name, String rules) {
        return cat(name, rules, FilterCategory.Mode.ANY);
    }

    static ItemStack card(FilterCategory... categories) {
        ItemStack stack = new ItemStack(MultiFilterMod.FILTER_CARD.get());
        CardComponents.write(stack, new FilterCard(FilterCard.VERSION, List.of(categories)));
        return stack;
    }

    /** Opens the grid and draws its first frame (the installed cards arrive after the screen opened). */
    void open() {
        joined.act(() -> {
            GridHost.open(joined.serverPlayer(), pos);
            ClientInput.render(0, 0);
        });
    }

    void clickSearchBox() {
        joined.act(() -> ClientInput.click(screen().getGuiLeft() + 85, screen().getGuiTop() + 8));
    }

    AbstractGridScreen<?> screen() {
        return (AbstractGridScreen<?>) joined.minecraft().screen;
    }

    /** Gives the cards one by one and installs each by clicking it onto the next card slot. */
    void install(ItemStack... cards) {
        for (ItemStack card : cards) {
            PlayerHost.give(joined, 0, card);
            joined.act(() -> {
                List<Slot> slots = screen().getMenu().slots;
                // The player's hotbar slot 0 is found by container and index, and its card goes to
                // the first empty card slot. Cards therefore fill slots in the given order, and a
                // card with no free slot left fails orElseThrow.
                clickSlot(slots.stream().filter(s -> s.container == joined.player().getInventory()
                    && s.getContainerSlot() == 0).findFirst().orElseThrow());
                clickSlot(slots.stream().filter(s -> s instanceof InstalledCardSlot && !s.hasItem()).findFirst().orElseThrow());
            });
        }
    }

    void clickSlot(Slot slot) {
        // Adding 8 aims at the centre of the 16-pixel slot.
        ClientInput.click(screen().getGuiLeft() + slot.x + 8, screen().getGuiTop() + slot.y + 8);
    }

    /** Clicks the visible widget showing the text, paging the strip forward with ">" until it shows. */
    void clickWidget(String text) {
        joined.act(() -> {
            // Tries up to ten pages, clicking ">" after each miss. If ">" is not visible, next is
            // null and the click throws.
            for (int page = 0; page < 10; page++) {
                ClientInput.render(0, 0);
                AbstractWidget widget = widget(text);
                if (widget != null) {
                    // Adding 2 lands just inside the widget's top-left corner.
                    ClientInput.click(widget.getX() + 2, widget.getY() + 2);
                    ClientInput.render(0, 0);
                    return;
                }
                AbstractWidget next = widget(">");
                ClientInput.click(next.getX() + 2, next.getY() + 2);
            }
            throw new AssertionError("no widget " + text);
        });
    }

    private AbstractWidget widget(String text) {
        // Only visible AbstractWidgets count, so labels on hidden pages are skipped, and the first
        // match wins.
        return screen().children().stream()
            .filter(w -> w instanceof AbstractWidget a && a.visible && a.getMessage().getString().equals(text))
            .map(AbstractWidget.class::cast).findFirst().orElse(null);
    }

    /** The labels of the tabs the strip shows. */
    List<String> tabs() {
        // Only visible EditorButtons count as tabs, in the order of the screen's children.
        return screen().children().stream().filter(w -> w instanceof EditorButton b && b.visible)
            .map(w -> ((EditorButton) w).getMessage().getString()).toList();
    }

    /** What the grid shows, by name. */
    List<String> view() {
        // Reads the names from the repository's current view list, so the result reflects the
        // chosen tab and the search text.
        return screen().getMenu().getRepository().getViewList().stream().map(GridResource::getName).toList();
    }
}
