package dev.velvelia.minecraft.client;

import static dev.velvelia.minecraft.client.GridTabsGame.cat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;

/** J27: the last category is remembered per world and card, and the side button turns that off. */
class GridTabsRememberTest {
    @TempDir
    Path dir;

    @Test
    void sameGridReopensOnTheRememberedCategoryUntilTheSideButtonTurnsItOff() {
        GridTabsGame g = new GridTabsGame(dir);
        List<FilterCategory> categories = List.of(cat("食物", "+food:true"), cat("工具", "+damageable:true"));
        g.open();
        g.install(GridTabsGame.card(categories.toArray(FilterCategory[]::new)));
        g.clickWidget("工具");
        close(g);
        g.open();
        assertEquals(List.of("Diamond Sword"), g.view());

        Path file = FMLPaths.CONFIGDIR.get().resolve("velvelia-client.properties");
        String scope = "local:" + g.game.server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        assertEquals(1, new GridPreferences(file).restore(scope, new FilterCard(FilterCard.VERSION, categories)));

        // The side button left of the grid turns remembering off: the grid opens on "all" again.
        g.joined.act(() -> ClientInput.click(g.screen().getGuiLeft() - 12, g.screen().getGuiTop() + 12));
        close(g);
        g.open();
        assertEquals(List.of("Apple", "Diamond Sword", "Stone", "water"), g.view());
        assertEquals(-1, new GridPreferences(file).restore(scope, new FilterCard(FilterCard.VERSION, categories)));
        // On again, for the tests that follow in this process.
        g.joined.act(() -> ClientInput.click(g.screen().getGuiLeft() - 12, g.screen().getGuiTop() + 12));
    }

    private static void close(GridTabsGame g) {
        g.joined.act(() -> ClientInput.key(256));
        g.game.tick();
    }
}
