/*
 * Checks that a card whose exact-item rule names an unregistered item suspends all its categories.
 * It must post one chat notice despite repeated sorting and frames, then recover with a second
 * notice once the item is registered and the retry delay has passed. chat counts the lines of the
 * client's chat that contain a text.
 */
package dev.velvelia.minecraft.client;

import static dev.velvelia.minecraft.client.GridTabsGame.cat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;

/** J26: an attribute rule that cannot be evaluated suspends every category of its card. */
class GridFilterSuspensionTest {
    @TempDir
    Path dir;

    @Test
    void unevaluableRuleSuspendsTheCardUntilARetrySucceeds() throws InterruptedException {
        GridTabsGame g = new GridTabsGame(dir);
        String gone = "{id:\"velvelia_test:gone\",count:1}";
        // The rule value is "exact:" followed by the hex of the item text's UTF-8 bytes.
        String exact = HexFormat.of().formatHex(gone.getBytes(StandardCharsets.UTF_8));
        g.open();
        g.install(GridTabsGame.card(cat("食物", "+food:true"), cat("失效", "+exact_item:exact:" + exact)));
        g.clickWidget("失效");
        assertEquals(List.of(), g.view());
        g.clickWidget("食物");
        // The food category's rule is valid, yet it shows nothing because the failing rule
        // suspends the whole card.
        assertEquals(List.of(), g.view());
        // Re-sorted by the search box, the repository and many frames: still one chat line.
        g.clickSearchBox();
        g.joined.act(() -> {
            ClientInput.type("a");
            g.screen().getMenu().getRepository().sort();
            for (int i = 0; i < 5; i++) {
                ClientInput.render(0, 0);
                ClientInput.tick();
            }
        });
        assertEquals(List.of(), g.view());
        assertEquals(1, chat(g, "属性不可用，已暂停该卡所有分类"));

        // The item becomes known; the card recovers at the next retry, two seconds after the last failure.
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("velvelia_test:gone"), new Item(new Item.Properties()));
        // This frame comes before the retry delay has passed, so the view stays empty even though
        // the item now exists.
        g.joined.act(() -> ClientInput.render(0, 0));
        assertEquals(List.of(), g.view());
        // Sleeps just past the two-second retry delay; the two frames that follow see the card
        // filtering again.
        Thread.sleep(2100);
        g.joined.act(() -> ClientInput.render(0, 0));
        g.joined.act(() -> ClientInput.render(0, 0));
        assertEquals(List.of("Apple"), g.view());
        assertEquals(1, chat(g, "属性不可用，已暂停该卡所有分类"));
        assertEquals(1, chat(g, "属性检查恢复"));
    }

    private static long chat(GridTabsGame g, String text) {
        return g.joined.minecraft().gui.getChat().lines().stream().filter(line -> line.contains(text)).count();
    }
}
