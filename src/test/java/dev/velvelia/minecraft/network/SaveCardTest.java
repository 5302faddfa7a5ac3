/*
 * Sends save payloads from the client to the card editor opened in setup and checks where the
 * encoded card ends up. A save for the open menu's id writes the data onto the card in hotbar slot
 * 0 on both sides and closes the editor. A wrong menu id, data that does not decode, or a card
 * whose own data is unreadable each leave the stored value unchanged.
 */
package dev.velvelia.minecraft.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.core.CardEditor;
import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.menu.CardEditorMenu;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Game;
import standin.host.PlayerHost;

class SaveCardTest {
    /**
     * Wire string of a blank card with one category added; it serves as the valid data in both
     * tests.
     */
    private static final String SAVED = CardWireCodec.encode(CardEditor.add(FilterCard.blank(), "食物", "minecraft:apple", "+item:minecraft:apple"));

    @TempDir
    Path dir;

    private Game.Joined joined;
    private CardEditorMenu menu;

    @BeforeEach
    void openEditor() {
        joined = Game.start(dir).join("Alex");
        PlayerHost.give(joined, 0, new ItemStack(MultiFilterMod.FILTER_CARD.get()));
        joined.act(() -> joined.minecraft().gameMode.useItem(joined.player(), InteractionHand.MAIN_HAND));
        menu = assertInstanceOf(CardEditorMenu.class, joined.serverPlayer().containerMenu);
    }

    /**
     * Sends the save from the client so it reaches the server as a player's packet would.
     */
    private void send(int menuId, String data) {
        joined.act(() -> PacketDistributor.sendToServer(new SaveCardPayload(menuId, data)));
    }

    private String card() {
        return joined.serverPlayer().getInventory().getItem(0).get(MultiFilterMod.CARD_DATA.get());
    }

    @Test
    void savedCardReachesHeldStackAndClientThenEditorCloses() {
        send(menu.containerId, SAVED);
        assertEquals(SAVED, card());
        assertEquals(SAVED, joined.player().getInventory().getItem(0).get(MultiFilterMod.CARD_DATA.get()));
        assertSame(joined.serverPlayer().inventoryMenu, joined.serverPlayer().containerMenu);
        assertSame(joined.player().inventoryMenu, joined.player().containerMenu);
        assertNull(joined.minecraft().screen);
    }

    @Test
    void invalidDataUnreadableCardOrOtherMenuLeaveTheCard() {
        // The chat list is read once and checked again after later sends, so the test relies on it
        // showing lines added afterwards.
        List<String> chat = joined.minecraft().gui.getChat().lines();
        // A save for a menu id that is not open is dropped silently: the card keeps no data and
        // chat stays empty.
        send(menu.containerId + 1, SAVED);
        assertNull(card());
        assertTrue(chat.isEmpty());

        send(menu.containerId, "not a card");
        assertNull(card());
        assertEquals(1, chat.size());
        assertTrue(chat.get(0).startsWith("过滤升级保存失败："), chat.get(0));

        // The editing stack is the one in slot 0, as the next check through slot 0 shows. With
        // unreadable data on it, a valid save is refused, a second failure line appears and the
        // editor stays open.
        menu.editingCard().set(MultiFilterMod.CARD_DATA.get(), "v9:AAAA");
        send(menu.containerId, SAVED);
        assertEquals("v9:AAAA", card());
        assertEquals(2, chat.size());
        assertTrue(chat.get(1).startsWith("过滤升级保存失败："), chat.get(1));
        assertSame(menu, joined.serverPlayer().containerMenu);
    }
}
