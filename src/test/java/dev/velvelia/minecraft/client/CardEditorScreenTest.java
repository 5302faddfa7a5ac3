/*
 * Drives the card editor with simulated mouse clicks, scrolls and keys, then checks the texts each
 * frame renders, the card written to the held item and the clipboard. open must run first in each
 * test: it starts a game, gives a blank card and an apple, and right-clicks so the client opens
 * the editor that the later helpers read through the screen field. Click positions come from the
 * CardEditorLayout rectangles offset by the screen's gui origin, and x and y aim at a rectangle's
 * centre. The attribute and tag pickers are opened directly with setScreen; they must hand their
 * choice to a callback and return to the editor.
 */
package dev.velvelia.minecraft.client;

import static dev.velvelia.minecraft.menu.CardEditorLayout.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.core.FilterCategory.Mode;
import dev.velvelia.core.FilterRule;
import dev.velvelia.core.FilterRule.Kind;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.menu.CardEditorLayout.Rect;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;
import standin.host.Game;
import standin.host.PlayerHost;

/** J13–J17, J32, J33: the card editor opened as in J9 and the pickers, driven only by the client's mouse and keys. */
class CardEditorScreenTest {
    @TempDir
    Path dir;
    Game game;
    Game.Joined steve;
    CardEditorScreen screen;

    /** A blank card in hotbar slot 0 and an apple in slot 1, then a right-click with the card. */
    void open() {
        game = Game.start(dir);
        steve = game.join("Steve");
        PlayerHost.give(steve, 0, new ItemStack(MultiFilterMod.FILTER_CARD.get()));
        PlayerHost.give(steve, 1, new ItemStack(Items.APPLE));
        steve.minecraft().gameMode.useItem(steve.player(), InteractionHand.MAIN_HAND);
        screen = assertInstanceOf(CardEditorScreen.class, steve.minecraft().screen);
    }

    /** Clicks the apple's hotbar slot (menu slot 28), making it the sample, then ticks. */
    void pickApple() {
        // Aims at the hotbar's second slot: INVENTORY_X plus one 18-pixel slot, plus 8 to reach
        // the slot's centre. For example, with guiLeft 100 and INVENTORY_X 8 the click lands at x
        // 134.
        ClientInput.click(screen.getGuiLeft() + INVENTORY_X + 18 + 8, screen.getGuiTop() + HOTBAR_Y + 8);
        ClientInput.tick();
    }

    /**
     * Integer halving rounds down, so a 13-wide rect at x 40 with guiLeft 100 gives 146.
     */
    int x(Rect r) {
        return screen.getGuiLeft() + r.x() + r.width() / 2;
    }

    int y(Rect r) {
        return screen.getGuiTop() + r.y() + r.height() / 2;
    }

    void click(Rect r) {
        ClientInput.click(x(r), y(r));
    }

    /**
     * Sends one notch over the selector per step, signed opposite to steps. Positive steps
     * therefore send -1 per notch, which the tests use to move forward through the sample's
     * attributes; zero sends nothing.
     */
    void scrollSelector(int steps) {
        for (int i = 0; i < Math.abs(steps); i++) {
            ClientInput.scroll(x(ATTRIBUTE), y(ATTRIBUTE), -Math.signum(steps));
        }
    }

    /** The rule list's row, or its delete button. */
    Rect row(int row, boolean delete) {
        // Rows sit 14 pixels apart and are 13 high. The delete box is 13 square and ends one pixel
        // before the list's right edge. The row's own area stops 16 pixels short of that edge, so
        // the two never overlap. Row 2 of a list at y 50 starts at y 78.
        return delete ? new Rect(RULE_LIST.x() + RULE_LIST.width() - 14, RULE_LIST.y() + row * 14, 13, 13)
            : new Rect(RULE_LIST.x(), RULE_LIST.y() + row * 14, RULE_LIST.width() - 16, 13);
    }

    /**
     * Presses key 259 n times on whatever field has focus; a count of zero presses nothing.
     */
    void erase(int n) {
        for (int i = 0; i < n; i++) {
            ClientInput.key(259);
        }
    }

    List<String> shown(int mouseX, int mouseY) {
        return ClientInput.render(mouseX, mouseY).texts();
    }

    /**
     * Renders with the mouse at the origin and requires every given text among the drawn strings.
     * Order and extra texts don't matter, and a failure message lists everything that was shown.
     */
    void assertShown(String... texts) {
        List<String> shown = shown(0, 0);
        assertTrue(shown.containsAll(Arrays.asList(texts)), shown.toString());
    }

    /** The card in the player's hotbar slot 0, decoded. */
    static FilterCard held(Player player) {
        return CardWireCodec.decode(player.getInventory().getItem(0).get(MultiFilterMod.CARD_DATA.get()));
    }

    /** The picker's text lies over one full-screen background, drawn before it. */
    void assertTextOverOneBackground(String text) {
        // Backgrounds are the drawn fills whose text equals the screen's "width x height", for
        // example "320x240". Exactly one must exist, and it must come before the first draw of the
        // text. If the text is never drawn, indexOf gives -1 and the check fails.
        List<GuiGraphics.Drawn> drawn = ClientInput.render(0, 0).drawn();
        String screenSize = steve.minecraft().screen.width + "x" + steve.minecraft().screen.height;
        List<Integer> backgrounds = new ArrayList<>();
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.get(i).kind().equals("fill") && drawn.get(i).text().equals(screenSize)) backgrounds.add(i);
        }
        assertEquals(1, backgrounds.size(), drawn.toString());
        assertTrue(backgrounds.get(0) < drawn.stream().map(GuiGraphics.Drawn::text).toList().indexOf(text), drawn.toString());
    }

    void assertBlankNameNotice() {
        // The match covers the exact string, its position 42/75 from the gui origin and its
        // colour, so the same notice drawn elsewhere or in another colour does not count.
        GuiGraphics drawn = ClientInput.render(0, 0);
        assertTrue(drawn.drawn().contains(new GuiGraphics.Drawn("string", "分类名称不能为空或超过 32 字", null,
            screen.getGuiLeft() + 42, screen.getGuiTop() + 75, 0xFF9A2222)), drawn.texts().toString());
    }

    @Test
    void j13CategoriesAreAddedRenamedBrowsedAndDeletedAndABlankNameIsRefused() {
        open();
        assertShown("1/1", "分类1");
        // The new category becomes the current one, so the counter shows 2/2.
        click(NEW_CATEGORY);
        assertShown("2/2", "分类 2");
        click(NAME);
        erase(4);
        ClientInput.type("工具");
        // Paging away and back shows that the renamed category kept its typed name.
        click(NEXT);
        assertShown("1/2", "分类1");
        click(PREVIOUS);
        assertShown("2/2", "工具");

        click(NAME);
        erase(2);
        click(NEXT);
        // With the name left blank, saving is refused: the notice appears, the editor stays open
        // and the server-side card gets no CARD_DATA.
        click(SAVE);
        assertBlankNameNotice();
        assertShown("2/2");
        assertSame(screen, steve.minecraft().screen);
        assertNull(steve.serverPlayer().getInventory().getItem(0).get(MultiFilterMod.CARD_DATA.get()));
        // Adding a rule and changing the icon are refused too while the name is blank, so the rule
        // count stays 0.
        pickApple();
        click(INCLUDE);
        assertBlankNameNotice();
        assertShown("已选规则 0");
        click(ICON);
        assertBlankNameNotice();

        click(NAME);
        // Forty characters are typed, yet the shown name is exactly 32 long.
        ClientInput.type("a".repeat(40));
        assertShown("a".repeat(32));
        // Deleting the extra category returns to the first one at 1/1.
        click(DELETE_CATEGORY);
        assertShown("1/1", "分类1");
    }

    @Test
    void j14RulesAreAddedFromTheSampleDeletedClearedAndScrolled() {
        open();
        pickApple();
        assertShown("所属模组：Minecraft");
        // One step moves the selector from the sample's mod to its item type.
        scrollSelector(1);
        assertShown("物品种类：Apple");
        click(INCLUDE);
        // Including the same rule a second time adds nothing, so the count stays at 1.
        click(INCLUDE);
        assertShown("已选规则 1", "包含：物品种类：Apple");
        click(EXCLUDE);
        assertShown("已选规则 2");
        scrollSelector(3);
        assertShown("可食用");
        click(INCLUDE);
        click(EXCLUDE);
        scrollSelector(-4);
        click(INCLUDE);
        click(EXCLUDE);
        // Six rules overflow a five-row list, which shows rows 2–6 until one upward scroll shows
        // 1–5.
        assertShown("已选规则 6", "2–6/6");
        ClientInput.scroll(x(RULE_LIST), y(RULE_LIST), 1);
        assertShown("1–5/6");

        // A press on row 0 followed by a drag over the selector must be taken by the screen (drag
        // returns true). Only the later click on row 0's delete box removes a rule, bringing the
        // count from 6 to 5.
        ClientInput.press(x(row(0, false)), y(row(0, false)), 0);
        assertTrue(ClientInput.drag(x(ATTRIBUTE), y(ATTRIBUTE), 0, 0, -40));
        ClientInput.release(x(ATTRIBUTE), y(ATTRIBUTE), 0);
        click(row(0, true));
        assertShown("已选规则 5", "1–5/5");
        List<String> hovered = shown(x(row(0, false)), y(row(0, false)));
        // The last text drawn while hovering is the row's tooltip.
        assertTrue(hovered.get(hovered.size() - 1).startsWith("排除：物品：minecraft:apple（模糊）"), hovered.toString());
        click(CLEAR_RULES);
        assertShown("已选规则 0", "尚无规则");
    }

    @Test
    void j15ModeMatchingAndIconAreSetOnTheCategory() {
        open();
        pickApple();
        scrollSelector(1);
        click(INCLUDE);
        // Switching to ALL and then to exact matching rewrites the one item rule just added, so
        // the notice counts 1; the second FUZZY click switches back.
        click(ALL);
        click(FUZZY);
        assertShown("精确匹配；更新了 1 条物品规则");
        scrollSelector(1);
        assertShown("完全相同：Apple");
        click(FUZZY);
        assertShown("模糊匹配；更新了 1 条物品规则");
        click(ICON);
        assertShown("分类图标已更换");
        // The saved category carries mode ALL, the apple as its icon and a single item rule.
        click(SAVE);
        assertEquals(new FilterCategory("分类1", "minecraft:apple",
            List.of(new FilterRule(Kind.ITEM, "minecraft:apple", false)), Mode.ALL), held(steve.serverPlayer()).categories().get(0));
    }

    @Test
    void j16SaveWritesWhatTheScreenShowsToTheHeldCardAndCloses() {
        open();
        pickApple();
        click(INCLUDE);
        click(NAME);
        erase(3);
        ClientInput.type("水果");
        scrollSelector(4);
        click(EXCLUDE);
        click(NEW_CATEGORY);
        click(DENY);
        // DENY applies to the second, current category. Saving closes the editor and writes both
        // categories to the server's held card.
        click(SAVE);
        assertNull(steve.minecraft().screen);
        FilterCard expected = new FilterCard(2, List.of(
            new FilterCategory("水果", "minecraft:paper", List.of(new FilterRule(Kind.MOD, "minecraft", false),
                new FilterRule(Kind.FOOD, "true", true))),
            new FilterCategory("分类 2", "minecraft:apple", List.of(), Mode.DENY)));
        assertEquals(expected, held(steve.serverPlayer()));
        // The server copy is checked first; after one game tick the client's copy must decode to
        // the same card.
        game.tick();
        assertEquals(expected, held(steve.player()));
    }

    @Test
    void j17RightClickCopiesTheFullDescriptionAndHoveringShowsTooltips() {
        open();
        pickApple();
        click(INCLUDE);
        // The selector copies its attribute with a null flag, while a rule row copies with false.
        // Both are compared with RuleClipboard.describe, so only that format is fixed.
        ClientInput.rightClick(x(ATTRIBUTE), y(ATTRIBUTE));
        assertEquals(RuleClipboard.describe(Kind.MOD, "所属模组：Minecraft", "minecraft", null),
            steve.minecraft().keyboardHandler.getClipboard());
        assertShown("已复制");
        Rect rule = row(0, false);
        ClientInput.rightClick(x(rule), y(rule));
        assertEquals(RuleClipboard.describe(Kind.MOD, "模组：Minecraft", "minecraft", false),
            steve.minecraft().keyboardHandler.getClipboard());

        // The tooltip's lines are drawn as one newline-joined text.
        assertTrue(shown(x(rule), y(rule))
            .contains(String.join("\n", RuleClipboard.tooltip(Kind.MOD, "模组：Minecraft", "minecraft", false))));
        assertTrue(shown(x(ATTRIBUTE), y(ATTRIBUTE)).stream().anyMatch(t -> t.contains("-> 所属模组：Minecraft")));
        // The sample slot's tooltip is the item name followed by two help lines, drawn as one
        // text.
        assertTrue(shown(screen.getGuiLeft() + REFERENCE_X + 8, screen.getGuiTop() + REFERENCE_Y + 8)
            .contains("Apple\n从背包点选样本；点击此槽清空\n样本不消耗物品，也不永久保存"));
        assertTrue(shown(x(SAVE), y(SAVE)).contains("保存所有分类至过滤升级"));
    }

    void clickButton(String label) {
        // Every child is cast to AbstractWidget, so a child that isn't a widget throws, and a
        // missing label throws from orElseThrow; the click then lands on the button's centre.
        AbstractWidget button = steve.minecraft().screen.children().stream().map(AbstractWidget.class::cast)
            .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
        ClientInput.click(button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2);
    }

    @Test
    void j32AttributePickerPagesTogglesAndHandsTheRuleBack() {
        open();
        List<FilterRule> picked = new ArrayList<>();
        // The picker gets the editor as its parent and the list's add as its callback, so each
        // pick shows up in picked.
        steve.minecraft().setScreen(new AttributePickerScreen(screen, new ItemStack(Items.APPLE), picked::add));
        assertShown("第 1 / 2 页", "所属模组: Minecraft", "物品标签: c:foods");
        assertTextOverOneBackground("选择样本属性 · Apple");
        clickButton("下一页 ›");
        assertShown("第 2 / 2 页", "is consumable");
        clickButton("‹ 上一页");
        // Toggling the condition before picking makes the handed-back rule's last flag true, and
        // picking returns to the editor.
        clickButton("条件: 包含");
        clickButton("物品标签: c:foods");
        assertEquals(List.of(new FilterRule(Kind.TAG, "c:foods", true)), picked);
        assertSame(screen, steve.minecraft().screen);

        steve.minecraft().setScreen(new AttributePickerScreen(screen, new ItemStack(Items.APPLE), picked::add));
        // Leaving through the back button returns to the editor without calling the callback, so
        // picked still holds one rule.
        clickButton("返回");
        assertSame(screen, steve.minecraft().screen);
        assertEquals(1, picked.size());
    }

    @Test
    void j33TagPickerPagesAndHandsTheTagBack() {
        open();
        List<String> picked = new ArrayList<>();
        // Nine tags on pages of seven: page 1 shows c:a to c:g, and page 2 shows the remaining
        // two.
        List<String> tags = List.of("c:a", "c:b", "c:c", "c:d", "c:e", "c:f", "c:g", "c:h", "c:i");
        Screen picker = new TagPickerScreen(screen, tags, picked::add);
        steve.minecraft().setScreen(picker);
        assertShown("第 1 / 2 页", "c:a", "c:g");
        assertTextOverOneBackground("点击标签即可添加到当前过滤分类");
        assertTrue(!shown(0, 0).contains("c:h"));
        clickButton("下一页");
        assertShown("第 2 / 2 页", "c:h", "c:i");
        clickButton("c:i");
        assertEquals(List.of("c:i"), picked);
        assertSame(screen, steve.minecraft().screen);

        // Reopening the same picker instance and going back leaves picked unchanged.
        steve.minecraft().setScreen(picker);
        clickButton("返回");
        assertSame(screen, steve.minecraft().screen);
        assertEquals(List.of("c:i"), picked);
    }
}
