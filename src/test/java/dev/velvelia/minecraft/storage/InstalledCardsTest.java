/*
 * Checks filter cards installed into the four extra slots of a grid block entity. Cards go in by
 * clicks, shift-clicks and a swap payload, and every viewer's client card state must follow. The
 * cards are saved with the block, including an older single-card key, and dropped when the block
 * goes but not on a state change. A card with unreadable data must give a warning when the grid
 * opens. Grids are placed at one fixed position, and client state is read by menu id, so setup
 * clears it before each test.
 */
package dev.velvelia.minecraft.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;
import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.client.ClientCardState;
import dev.velvelia.minecraft.network.SwapInstalledCardPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.ClientInput;
import standin.host.Game;
import standin.host.GridHost;
import standin.host.PlayerHost;

class InstalledCardsTest {
    static final BlockPos POS = new BlockPos(0, 64, 0);
    @TempDir Path dir;
    Game game;
    ServerLevel level;
    AbstractGridBlockEntity grid;

    /**
     * The client card state is reached through static calls, so it is cleared here; otherwise
     * cards synced for an earlier test's menu ids could still be found.
     */
    @BeforeEach
    void start() {
        game = Game.start(dir);
        level = game.server.overworld();
        grid = GridHost.place(level, POS);
        ClientCardState.clearAll();
    }

    /**
     * Each named category gets a paper icon and no rules, which is enough to tell cards apart by
     * their category names.
     */
    static ItemStack card(String... categories) {
        ItemStack stack = new ItemStack(MultiFilterMod.FILTER_CARD.get());
        FilterCard card = FilterCard.blank();
        for (String name : categories) card = card.withCategory(new FilterCategory(name, "minecraft:paper", List.of()));
        CardComponents.write(stack, card);
        return stack;
    }

    static List<String> names(ItemStack card) {
        return CardComponents.read(card).categories().stream().map(FilterCategory::name).toList();
    }

    /**
     * Reads the categories the client holds for a menu id, the merged view that a grid screen
     * filters by.
     */
    static List<String> categories(int menuId) {
        return ClientCardState.card(menuId).categories().stream().map(FilterCategory::name).toList();
    }

    /** The player clicks, on its grid screen, the first slot that passes the test. */
    static void click(Game.Joined joined, Predicate<Slot> which, boolean shift) {
        joined.act(() -> {
            AbstractGridScreen<?> screen = (AbstractGridScreen<?>) joined.minecraft().screen;
            Slot slot = screen.getMenu().slots.stream().filter(which).findFirst().orElseThrow();
            // Adding 8 aims at the middle of a 16-pixel slot, turning slot coordinates into screen
            // coordinates through the screen's left and top.
            double x = screen.getGuiLeft() + slot.x + 8, y = screen.getGuiTop() + slot.y + 8;
            if (shift) ClientInput.shiftClick(x, y); else ClientInput.click(x, y);
        });
    }

    static Predicate<Slot> cardSlot(int index) {
        return slot -> slot instanceof InstalledCardSlot card && card.filterIndex() == index;
    }

    static Predicate<Slot> inventorySlot(int index) {
        // Any non-card slot whose container index matches; the first such slot in menu order is
        // the one clicked.
        return slot -> !(slot instanceof InstalledCardSlot) && slot.getContainerSlot() == index;
    }

    @Test
    void twoViewersSeeCardsInstalledByClicking() {
        Game.Joined a = game.join("a"), b = game.join("b");
        GridHost.open(a.serverPlayer(), POS);
        GridHost.open(a.serverPlayer(), POS); // a's second opening has another menu id than b's
        GridHost.open(b.serverPlayer(), POS);
        int idA = a.serverPlayer().containerMenu.containerId, idB = b.serverPlayer().containerMenu.containerId;
        // Opening must have sent the full installed-card state to each viewer before anything is
        // clicked.
        assertTrue(ClientCardState.hasCompleteSync(idA) && ClientCardState.hasCompleteSync(idB));
        for (var menu : List.of(a.serverPlayer().containerMenu, a.player().containerMenu, b.player().containerMenu)) {
            List<Slot> slots = menu.slots.stream().filter(s -> s instanceof InstalledCardSlot).toList();
            // The four card slots stand in one column at x 204, 18 pixels apart, the same on the
            // server menu and on both clients' menus.
            assertEquals(List.of(204, 204, 204, 204), slots.stream().map(s -> s.x).toList());
            assertEquals(List.of(6, 24, 42, 60), slots.stream().map(s -> s.y).toList());
        }

        PlayerHost.give(a, 0, card("矿石", "木材"));
        PlayerHost.give(a, 1, card("食物"));
        PlayerHost.give(a, 2, new ItemStack(Items.STONE, 3));
        click(a, inventorySlot(0), false);
        click(a, cardSlot(0), false);
        click(a, inventorySlot(1), false);
        click(a, cardSlot(1), false);
        // Categories of installed cards join in slot order, two from slot 0 then one from slot 1,
        // and reach both viewers.
        assertEquals(List.of("矿石", "木材", "食物"), categories(idA));
        assertEquals(List.of("矿石", "木材", "食物"), categories(idB));
        InstalledCardHolder holder = (InstalledCardHolder) grid;
        assertEquals(MultiFilterMod.FILTER_CARD.get(), holder.rs2mf$getInstalledCard(1).getItem());

        // Stone is refused and stays on the cursor.
        click(a, inventorySlot(2), false);
        // A stack that is not a filter card is refused, so slot 2 stays empty and all 3 stone stay
        // on the cursor; the next click puts them back.
        click(a, cardSlot(2), false);
        assertTrue(holder.rs2mf$getInstalledCard(2).isEmpty());
        assertEquals(3, a.serverPlayer().containerMenu.getCarried().getCount());
        click(a, inventorySlot(2), false);

        // An empty cursor takes a card back; both viewers hear of it.
        click(a, cardSlot(0), false);
        assertTrue(holder.rs2mf$getInstalledCard(0).isEmpty());
        assertEquals(List.of("矿石", "木材"), names(a.serverPlayer().containerMenu.getCarried()));
        assertEquals(List.of("食物"), categories(idB));
    }

    @Test
    void cardsAreSavedAndLoadedWithTheBlock() {
        InstalledCardHolder holder = (InstalledCardHolder) grid;
        holder.rs2mf$setInstalledCard(0, card("甲"));
        holder.rs2mf$setInstalledCard(2, card("乙", "丙"));
        // Saving writes the cards as a list tag, and loading restores each by index, keeping slot
        // 1 empty between them.
        CompoundTag saved = GridHost.save(grid);
        assertTrue(saved.contains("rs2multifilterCards", Tag.TAG_LIST));
        InstalledCardHolder loaded = (InstalledCardHolder) GridHost.load(level, POS, saved);
        assertEquals(List.of("甲"), names(loaded.rs2mf$getInstalledCard(0)));
        assertTrue(loaded.rs2mf$getInstalledCard(1).isEmpty());
        assertEquals(List.of("乙", "丙"), names(loaded.rs2mf$getInstalledCard(2)));

        // A tag with only the older single-card key still loads, and that card goes into slot 0.
        CompoundTag old = new CompoundTag();
        old.put("rs2multifilterInstalledCard", card("旧").save(level.registryAccess()));
        assertEquals(List.of("旧"), names(((InstalledCardHolder) GridHost.load(level, POS, old)).rs2mf$getInstalledCard(0)));
    }

    @Test
    void cardsDropWhenTheBlockGoesButNotOnAStateChange() {
        InstalledCardHolder holder = (InstalledCardHolder) grid;
        holder.rs2mf$setInstalledCard(0, card("甲"));
        holder.rs2mf$setInstalledCard(3, card("乙"));
        // A state change of the same block drops nothing and keeps the cards installed.
        GridHost.changeState(level, POS);
        assertTrue(GridHost.drops(level).isEmpty());
        assertEquals(List.of("乙"), names(holder.rs2mf$getInstalledCard(3)));

        // Breaking the block drops the cards in slot order, 0 then 3, and empties the holder.
        GridHost.breakBlock(level, POS);
        assertEquals(List.of(List.of("甲"), List.of("乙")), GridHost.drops(level).stream().map(InstalledCardsTest::names).toList());
        assertTrue(holder.rs2mf$getInstalledCard(0).isEmpty() && holder.rs2mf$getInstalledCard(3).isEmpty());

        // Replacing a fresh grid with a different block also drops its card. It is drop index 2
        // because the two earlier drops are still in the level.
        holder = (InstalledCardHolder) GridHost.place(level, POS);
        holder.rs2mf$setInstalledCard(1, card("丙"));
        GridHost.replace(level, POS, new Block(BlockBehaviour.Properties.of()).defaultBlockState());
        assertEquals(List.of("丙"), names(GridHost.drops(level).get(2)));
        assertTrue(holder.rs2mf$getInstalledCard(1).isEmpty());
    }

    @Test
    void shiftClickReturnsACardUnlessTheInventoryIsFull() {
        Game.Joined a = game.join("a");
        InstalledCardHolder holder = (InstalledCardHolder) grid;
        holder.rs2mf$setInstalledCard(0, card("甲"));
        holder.rs2mf$setInstalledCard(1, card("乙"));
        GridHost.open(a.serverPlayer(), POS);
        int id = a.serverPlayer().containerMenu.containerId;
        // All 36 main inventory slots are filled with full stacks, so a shift-click has nowhere to
        // put the card and leaves it installed.
        for (int i = 0; i < 36; i++) PlayerHost.give(a, i, new ItemStack(Items.STONE, 64));
        click(a, cardSlot(0), true);
        assertEquals(List.of("甲"), names(holder.rs2mf$getInstalledCard(0)));

        // Freeing slot 5 gives the shift-click a target; the card arrives there on both sides, and
        // client state keeps only slot 1's category.
        PlayerHost.give(a, 5, ItemStack.EMPTY);
        click(a, cardSlot(0), true);
        assertTrue(holder.rs2mf$getInstalledCard(0).isEmpty());
        assertEquals(List.of("甲"), names(a.serverPlayer().getInventory().getItem(5)));
        assertEquals(List.of("甲"), names(a.player().getInventory().getItem(5)));
        assertEquals(List.of("乙"), categories(id));
    }

    /**
     * Sends the swap request for a menu id and card slot index from the client.
     */
    void swap(Game.Joined joined, int menuId, int slot) {
        joined.act(() -> PacketDistributor.sendToServer(new SwapInstalledCardPayload(menuId, slot)));
    }

    @Test
    void swapPayloadExchangesCursorAndSlotForEveryViewer() {
        Game.Joined a = game.join("a"), b = game.join("b");
        InstalledCardHolder holder = (InstalledCardHolder) grid;
        holder.rs2mf$setInstalledCard(0, card("旧"));
        GridHost.open(a.serverPlayer(), POS);
        GridHost.open(a.serverPlayer(), POS);
        GridHost.open(b.serverPlayer(), POS);
        int idA = a.serverPlayer().containerMenu.containerId, idB = b.serverPlayer().containerMenu.containerId;
        PlayerHost.give(a, 0, card("新"));
        PlayerHost.give(a, 1, new ItemStack(Items.STONE));
        click(a, inventorySlot(0), false);
        // A menu id not open, slot 4 past the four slots, and slot -1 are each ignored: the card
        // is unchanged and b's revision does not move.
        int revision = ClientCardState.revision(idB);
        swap(a, idA + 5, 0);
        swap(a, idA, 4);
        swap(a, idA, -1);
        assertEquals(List.of("旧"), names(holder.rs2mf$getInstalledCard(0)));
        assertEquals(revision, ClientCardState.revision(idB));

        // A valid swap trades the cursor card with the installed one; a's client cursor holds the
        // old card and both viewers see the new one.
        swap(a, idA, 0);
        assertEquals(List.of("新"), names(holder.rs2mf$getInstalledCard(0)));
        assertEquals(List.of("旧"), names(a.player().containerMenu.getCarried()));
        assertEquals(List.of("新"), categories(idA));
        assertEquals(List.of("新"), categories(idB));

        // The old card goes back to inventory slot 0 and stone is picked up; a swap with stone is
        // refused, the stone stays carried and b's revision stays the same.
        click(a, inventorySlot(0), false);
        click(a, inventorySlot(1), false);
        revision = ClientCardState.revision(idB);
        swap(a, idA, 0);
        assertEquals(List.of("新"), names(holder.rs2mf$getInstalledCard(0)));
        assertTrue(a.serverPlayer().containerMenu.getCarried().is(Items.STONE));
        assertEquals(revision, ClientCardState.revision(idB));
    }

    @Test
    void unreadableInstalledCardWarnsOnOpen() {
        Game.Joined a = game.join("a");
        ItemStack broken = new ItemStack(MultiFilterMod.FILTER_CARD.get());
        // Card data that cannot be read in slot 2 still lets opening finish its sync, but a chat
        // line containing "终端同步" must appear.
        broken.set(MultiFilterMod.CARD_DATA.get(), "v2:%%%");
        ((InstalledCardHolder) grid).rs2mf$setInstalledCard(2, broken);
        GridHost.open(a.serverPlayer(), POS);
        assertTrue(ClientCardState.hasCompleteSync(a.serverPlayer().containerMenu.containerId));
        assertTrue(a.minecraft().gui.getChat().lines().stream().anyMatch(line -> line.contains("终端同步")),
            a.minecraft().gui.getChat().lines().toString());
    }
}
