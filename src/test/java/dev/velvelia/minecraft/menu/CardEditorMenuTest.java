/*
 * Checks the card editor that a right-click with a filter card opens, driving a started game with
 * one joined player. The server menu and the client screen must agree. Card data that cannot be
 * read, or a use from the off hand, must open nothing. Clicks in the editor must only set or clear
 * a ghost reference item and never move stacks. Each test gives items straight into player
 * inventory slots, acts through the client game mode, then checks the server player and the client
 * player.
 */
package dev.velvelia.minecraft.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.client.CardEditorScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;
import standin.host.Game;
import standin.host.PlayerHost;

class CardEditorMenuTest {
    @TempDir
    Path dir;

    private Game game;
    private Game.Joined joined;

    /**
     * Each test starts a fresh game in its own temporary directory, so no open menu or inventory
     * content carries over between tests.
     */
    @BeforeEach
    void join() {
        game = Game.start(dir);
        joined = game.join("Alex");
    }

    private static ItemStack card() {
        return new ItemStack(MultiFilterMod.FILTER_CARD.get());
    }

    private void rightClick(InteractionHand hand) {
        joined.act(() -> joined.minecraft().gameMode.useItem(joined.player(), hand));
    }

    @Test
    void rightClickWithCardOpensEditorMenuAndScreenOnBothSides() {
        PlayerHost.give(joined, 0, card());
        rightClick(InteractionHand.MAIN_HAND);

        // The server side holds the editor menu and the client shows its screen over the client
        // player's own menu; the equal container ids tie the two sides to one open menu.
        CardEditorMenu server = assertInstanceOf(CardEditorMenu.class, joined.serverPlayer().containerMenu);
        CardEditorScreen screen = assertInstanceOf(CardEditorScreen.class, joined.minecraft().screen);
        assertSame(joined.player().containerMenu, screen.getMenu());
        assertEquals(server.containerId, screen.getMenu().containerId);
        // Rendering the screen must draw the expected first category label.
        joined.act(() -> assertTrue(ClientInput.render(0, 0).texts().contains("分类1")));
    }

    @Test
    void unreadableCardOrOffHandOpensNothing() {
        // Card data the editor has to refuse: nothing opens, the player stays in the plain
        // inventory menu, and exactly one chat line with the open-failure prefix appears.
        ItemStack unreadable = card();
        unreadable.set(MultiFilterMod.CARD_DATA.get(), "v9:AAAA");
        PlayerHost.give(joined, 0, unreadable);
        rightClick(InteractionHand.MAIN_HAND);
        assertSame(joined.serverPlayer().inventoryMenu, joined.serverPlayer().containerMenu);
        assertNull(joined.minecraft().screen);
        List<String> chat = joined.minecraft().gui.getChat().lines();
        assertEquals(1, chat.size());
        assertTrue(chat.get(0).startsWith("过滤升级打开失败："), chat.get(0));

        // Slot 40 is the off-hand slot of the player inventory. The main hand is emptied so only
        // the off hand holds a card, and using that hand must open nothing.
        PlayerHost.give(joined, 40, card());
        PlayerHost.give(joined, 0, ItemStack.EMPTY);
        rightClick(InteractionHand.OFF_HAND);
        assertSame(joined.serverPlayer().inventoryMenu, joined.serverPlayer().containerMenu);
        assertNull(joined.minecraft().screen);
    }

    @Test
    void clicksSetAndClearTheGhostReferenceAndMoveNothing() {
        PlayerHost.give(joined, 0, card());
        PlayerHost.give(joined, 9, new ItemStack(Items.STONE, 5));
        PlayerHost.give(joined, 10, new ItemStack(Items.APPLE, 3));
        rightClick(InteractionHand.MAIN_HAND);
        CardEditorMenu server = (CardEditorMenu) joined.serverPlayer().containerMenu;
        CardEditorMenu client = (CardEditorMenu) joined.player().containerMenu;

        // Stone sits in inventory slot 9 and is picked by menu slot 0, so a pickup click there
        // makes stone the reference on both sides.
        click(0, ClickType.PICKUP);
        for (CardEditorMenu menu : List.of(server, client)) {
            assertTrue(ItemStack.matches(new ItemStack(Items.STONE), menu.referenceItem()));
        }
        // A shift-click sets the reference too, here to the apple; only the server menu is checked
        // for it.
        click(1, ClickType.QUICK_MOVE);
        assertTrue(ItemStack.matches(new ItemStack(Items.APPLE), server.referenceItem()));
        // After slot 2 and then the reference slot are clicked, the reference and the cursor are
        // empty on both sides.
        click(2, ClickType.PICKUP);
        click(CardEditorMenu.REFERENCE_SLOT, ClickType.PICKUP);
        for (CardEditorMenu menu : List.of(server, client)) {
            assertTrue(menu.referenceItem().isEmpty());
            assertTrue(menu.getCarried().isEmpty());
        }
        // Both sides still hold 5 stone and 3 apples, so no click took anything out of the
        // inventory.
        for (Player player : List.of(joined.serverPlayer(), joined.player())) {
            assertTrue(ItemStack.matches(new ItemStack(Items.STONE, 5), player.getInventory().getItem(9)));
            assertTrue(ItemStack.matches(new ItemStack(Items.APPLE, 3), player.getInventory().getItem(10)));
        }

        // The editor stays open across a tick while hotbar slot 0, holding the card, is selected;
        // selecting slot 1 closes it on the next tick.
        game.tick();
        assertSame(server, joined.serverPlayer().containerMenu);
        PlayerHost.select(joined, 1);
        game.tick();
        assertSame(joined.serverPlayer().inventoryMenu, joined.serverPlayer().containerMenu);
        assertNull(joined.minecraft().screen);
    }

    /**
     * Sends a left click (button 0) of the given type for whatever menu the client player has
     * open.
     */
    private void click(int slot, ClickType type) {
        joined.act(() -> joined.minecraft().gameMode.handleInventoryMouseClick(
            joined.player().containerMenu.containerId, slot, 0, type, joined.player()));
    }
}
