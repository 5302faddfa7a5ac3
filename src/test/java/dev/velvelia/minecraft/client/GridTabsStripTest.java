package dev.velvelia.minecraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import dev.velvelia.core.FilterCategory;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;
import standin.host.GridHost;
import standin.host.PlayerHost;

/** J24: the tab strip over the grid screen. */
class GridTabsStripTest {
    @TempDir
    Path dir;

    @Test
    void stripShowsEveryCategoryInSlotOrderAndPages() {
        GridTabsGame g = new GridTabsGame(dir);
        g.open();
        FilterCategory[] seven = new FilterCategory[7];
        for (int i = 0; i < 7; i++) {
            seven[i] = GridTabsGame.cat("c" + (i + 1), "+mod:minecraft");
        }
        g.install(GridTabsGame.card(GridTabsGame.cat("食物", "+food:true"), GridTabsGame.cat("工具", "+damageable:true")),
            GridTabsGame.card(seven));
        g.joined.act(() -> {
            AbstractGridScreen<?> screen = g.screen();
            int left = screen.getGuiLeft();
            int top = screen.getGuiTop();
            // The grid gave up rows so the strip fits above it; the side panel is drawn.
            assertTrue(top >= 23, "top " + top);
            assertTrue(ClientInput.render(0, 0).drawn().stream().anyMatch(d -> d.kind().equals("blit")
                && d.text().equals("refinedstorage:textures/gui/generic_filter.png") && d.x() == left + 197));
            // "all" then the nine categories, six to the first page, the rest on the second.
            assertEquals(List.of("全部", "食物 · 1/9", "工具 · 2/9",
                "c1 · 3/9", "c2 · 4/9", "c3 · 5/9", "c4 · 6/9"), tooltips(left, top, 7));
            ClientInput.click(left + 219, top - 12);
            assertEquals(List.of("全部", "c5 · 7/9", "c6 · 8/9", "c7 · 9/9"),
                tooltips(left, top, 4));
            ClientInput.click(left + 204, top - 12);
            assertEquals("食物 · 1/9", tooltips(left, top, 2).get(1));

            // A stone on the cursor, released over the strip between two tabs: nothing is thrown.
            PlayerHost.give(g.joined, 1, new ItemStack(Items.STONE, 3));
            g.clickSlot(screen.getMenu().slots.stream().filter(s -> s.container == g.joined.player().getInventory()
                && s.getContainerSlot() == 1).findFirst().orElseThrow());
            ClientInput.click(left + 27, top - 12);
            assertEquals(3, screen.getMenu().getCarried().getCount());
            assertTrue(GridHost.drops(g.game.server.overworld()).isEmpty());
        });
    }

    /** Hovers the first tabs of the strip one after another and reads the first line of each tooltip. */
    private static List<String> tooltips(int left, int top, int count) {
        return java.util.stream.IntStream.range(0, count).mapToObj(i -> {
            GuiGraphics drawn = ClientInput.render(left + 28 * i + 10, top - 12);
            return drawn.drawn().stream().filter(d -> d.kind().equals("tooltip")).findFirst().orElseThrow().text().split("\n")[0];
        }).toList();
    }
}
