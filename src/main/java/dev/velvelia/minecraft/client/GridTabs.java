/*
 * Adds a row of category tabs above Refined Storage grid screens and keeps it in step with the
 * filter card the client holds for the open menu. On each screen init it builds or reuses
 * per-screen state, a GridCategoryState for the chosen category and a GridFilterSession attached
 * to the menu, then creates tab and page buttons and a refresh closure that lays them out for the
 * current page. Each rendered frame re-synchronizes the selection with ClientCardState and re-runs
 * refresh when the card or selection has drifted. State is dropped on logout, or once the player's
 * open menu no longer matches the screen; the remembered category is saved and the session
 * detached at that point.
 */
package dev.velvelia.minecraft.client;

import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "velvelia", value = Dist.CLIENT)
public final class GridTabs {
    public static final int HEADER_WIDTH = 227;
    /**
     * Per-screen tab state. Weak keys let an entry vanish once its screen is unreferenced, while
     * close() removes it explicitly and saves the selection first.
     */
    private static final Map<AbstractGridScreen<?>, TabState> STATES = new WeakHashMap<>();
    /**
     * Created lazily by preferences() on first use, then shared by every grid screen for the rest
     * of the client session.
     */
    private static GridPreferences preferences;

    private GridTabs() {
    }

    /**
     * One tab of the strip. Refresh assigns its category, position, width and icon, so these
     * fields hold nothing useful until the first refresh run.
     */
    private static final class TabButton extends EditorButton {
        ItemStack icon = ItemStack.EMPTY;
        /**
         * Index into the card's categories, or negative for the all-items tab. The click handler
         * reads it to choose the category.
         */
        int category = -1;
        int terminalLeft;
        boolean chosen;

        TabButton(int x, int y, OnPress action) {
            super(x, y, CategoryNavigation.TAB_WIDTH, CategoryNavigation.TAB_HEIGHT, Component.literal("全部"), action);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float tick) {
            // Lifts the tab one depth unit before drawing the sprite and item, then restores the
            // pose so later widgets are unaffected.
            g.pose().pushPose();
            g.pose().translate(0F, 0F, 1F);
            RsUi.iconTab(g, getX(), getY(), chosen, terminalLeft, getWidth());
            g.renderItem(icon, getX() + 5,
                    getY() + (chosen ? 5 : 6));
            g.pose().popPose();
        }
    }

    /**
     * page is a one-element array shared with the button lambdas, so a later init of the same
     * screen can read the page the user had reached.
     */
    private record TabState(GridFilterSession session, GridCategoryState selection, Runnable refresh, int[] page) {
    }

    private static GridPreferences preferences() {
        if (preferences == null) {
            preferences = new GridPreferences(
                    FMLPaths.CONFIGDIR.get().resolve("velvelia-client.properties"));
        }
        return preferences;
    }

    /**
     * Key that keeps remembered categories apart by world. A singleplayer world is keyed by its
     * normalized absolute folder, a server by its lower-cased address, and anything else falls
     * back to the literal unknown.
     */
    private static String scope() {
        Minecraft client = Minecraft.getInstance();
        if (client.getSingleplayerServer() != null) {
            return "local:" + client.getSingleplayerServer().getWorldPath(
                    LevelResource.ROOT).toAbsolutePath().normalize();
        }
        ServerData server = client.getCurrentServer();
        return server == null ? "unknown" : "server:" + server.ip.toLowerCase(Locale.ROOT);
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof AbstractGridScreen<?> screen) {
            Minecraft client = Minecraft.getInstance();
            LocalPlayer player = client == null ? null : client.player;
            // If the player's open menu is still this screen's menu, the state stays in place, so
            // a later init of the same screen instance reuses its selection, session and page.
            if (player == null || player.containerMenu != screen.getMenu()) {
                close(screen);
            }
        }
    }

    /**
     * Saves the current category through rememberCurrent before the entry is gone. It then
     * detaches the filter session and clears the client card data held for this menu id.
     */
    private static void close(AbstractGridScreen<?> screen) {
        TabState state = STATES.remove(screen);
        if (state != null) {
            state.selection.rememberCurrent();
        }
        GridFilterSession.detach(screen.getMenu());
        ClientCardState.clear(screen.getMenu().containerId);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (STATES.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client == null ? null : client.player;
        // Iterates over a copy because close removes entries from STATES during the loop. A screen
        // is closed when its menu is no longer the player's open menu, and every screen is closed
        // when there is no player.
        for (AbstractGridScreen<?> screen : new ArrayList<>(STATES.keySet())) {
            if (player == null || player.containerMenu != screen.getMenu()) {
                close(screen);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Copies the keys for the same reason as onClientTick. clearAll afterwards drops the
        // client card data for all menus.
        for (AbstractGridScreen<?> screen : new ArrayList<>(STATES.keySet())) {
            close(screen);
        }
        ClientCardState.clearAll();
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof AbstractGridScreen<?> screen)) {
            return;
        }
        // Init.Post fires again for the same screen, for example on resize. In that case the
        // existing entry supplies the selection and session instead of new ones.
        TabState old = STATES.get(screen);
        GridCategoryState selection = old == null
                ? new GridCategoryState(preferences(), scope()) : old.selection;
        int menuId = screen.getMenu().containerId;
        // Brings the selection up to date with this menu's card before the session and the layout
        // read it.
        selection.synchronize(ClientCardState.card(menuId), ClientCardState.hasCompleteSync(menuId));
        // Compared before updateCard, so it tells whether the old page still belongs to the same
        // card. Otherwise the page is recomputed from the selected category.
        boolean sameCard = old != null && old.session.card().equals(selection.card());
        GridFilterSession session = old == null
                ? GridFilterSession.attach(screen.getMenu(), selection.card()) : old.session;
        session.updateCard(selection.card());
        session.select(selection.selected());
        int x = screen.getGuiLeft();
        // The strip sits 23 pixels above the terminal, clamped at the top of the window.
        int y = Math.max(0, screen.getGuiTop() - 23);
        int width = barWidth(screen);
        Font font = Minecraft.getInstance().font;
        // Single-element arrays act as mutable holders that the button lambdas and refresh can
        // reassign after capture.
        CategoryNavigation[] navigation = {new CategoryNavigation(selection.card().categories().stream()
                .map(FilterCategory::name).toList(), font::width, width)};
        FilterCard[] layoutCard = {selection.card()};
        int[] page = {!sameCard ? navigation[0].pageFor(selection.selected())
                : navigation[0].clamp(old.page[0])};
        // Starts as a no-op because the buttons that capture it are built first. The real closure
        // is stored below, before any run.
        Runnable[] refresh = {() -> {}};
        ArrayList<TabButton> tabs = new ArrayList<>();
        // Creates as many buttons as the strip width can show. Refresh hides those without a tab
        // on the current page.
        for (int i = 0; i < CategoryNavigation.maxVisibleTabs(width); i++) {
            TabButton tab = new TabButton(x, y, button -> {
                selection.choose(((TabButton) button).category);
                session.select(selection.selected());
                refresh[0].run();
            });
            tabs.add(tab);
            event.addListener(tab);
        }
        Button previous = Button.builder(Component.literal("<"), ignored -> {
            page[0] = navigation[0].clamp(page[0] - 1);
            refresh[0].run();
        }).bounds(x + navigation[0].previousX(), y + 3, CategoryNavigation.ARROW_WIDTH, 18).build();
        Button next = Button.builder(Component.literal(">"), ignored -> {
            page[0] = navigation[0].clamp(page[0] + 1);
            refresh[0].run();
        }).bounds(x + navigation[0].nextX(), y + 3, CategoryNavigation.ARROW_WIDTH, 18).build();
        event.addListener(previous);
        event.addListener(next);
        // Lays out the current page. It rebuilds navigation if the card changed and clamps the
        // page, then fills, places and labels each visible tab and updates the arrows.
        refresh[0] = () -> {
            FilterCard card = selection.card();
            // A new card resets paging to the page that holds the selected category.
            if (!layoutCard[0].equals(card)) {
                navigation[0] = new CategoryNavigation(card.categories().stream()
                        .map(FilterCategory::name).toList(), font::width, width);
                page[0] = navigation[0].pageFor(selection.selected());
                layoutCard[0] = card;
            }
            page[0] = navigation[0].clamp(page[0]);
            List<CategoryNavigation.Tab> shown = navigation[0].tabs(page[0]);
            for (int i = 0; i < tabs.size(); i++) {
                TabButton button = tabs.get(i);
                button.visible = i < shown.size();
                if (!button.visible) {
                    continue;
                }
                CategoryNavigation.Tab tab = shown.get(i);
                button.category = tab.category();
                button.terminalLeft = x;
                button.chosen = tab.category() == selection.selected();
                button.setX(x + tab.x());
                // The last tab may lose a pixel so it ends flush with the terminal; see
                // terminalTabWidth.
                button.setWidth(terminalTabWidth(tab, i == shown.size() - 1));
                String title = tab.category() < 0 ? "全部" : card.categories().get(tab.category()).name();
                button.setMessage(Component.literal(title));
                // A negative category is the all-items tab, shown with a grass block icon.
                button.icon = tab.category() < 0 ? new ItemStack(Items.GRASS_BLOCK)
                        : iconFor(card.categories().get(tab.category()).iconItemId());
                // Other tabs' tooltips show the name and a 1-based position, so the third of eight
                // categories reads title · 3/8.
                button.setTooltip(Tooltip.create(Component.literal(tab.category() < 0
                        ? "全部\n显示全部物品，保留终端原有搜索与显示设置"
                        : title + " · " + (tab.category() + 1) + "/" + card.categories().size())));
            }
            // The arrows appear only when navigation reports paginated, and each one is disabled
            // at its end of the page range.
            previous.visible = next.visible = navigation[0].paginated();
            previous.active = page[0] > 0;
            next.active = page[0] + 1 < navigation[0].count();
            String pages = (page[0] + 1) + "/" + navigation[0].count();
            previous.setTooltip(Tooltip.create(Component.literal("上一页分类 · " + pages)));
            next.setTooltip(Tooltip.create(Component.literal("下一页分类 · " + pages)));
        };
        screen.addSideButton(new RememberCategoryButton(selection));
        // The two rectangles are the tab strip and the 30 by 82 panel that renderAttachedPanels
        // draws at x+197.
        screen.getExclusionZones().add(new Rect2i(
                screen.getGuiLeft(), y, barWidth(screen), 24));
        screen.getExclusionZones().add(new Rect2i(
                screen.getGuiLeft() + 197,
                screen.getGuiTop(),
                30,
                82));
        // Stored before the first refresh so the render handler finds the entry. Refresh then
        // places the buttons.
        STATES.put(screen, new TabState(session, selection, refresh[0], page));
        refresh[0].run();
    }

    private static int barWidth(AbstractGridScreen<?> screen) {
        return HEADER_WIDTH;
    }

    /**
     * Trims one pixel from the last tab when it ends at offset 194, giving the 25-wide form that
     * RsUi.iconTab draws with the right-edge sprite. For example, a tab at x 168 with width 26
     * becomes 25 wide and ends at 193.
     */
    public static int terminalTabWidth(CategoryNavigation.Tab tab, boolean last) {
        return last && tab.x() + tab.width() == 194
                ? tab.width() - 1 : tab.width();
    }

    /**
     * Returns the largest row count, at least one, that still leaves room for the category strip
     * above the grid.
     */
    public static int fitRows(int nativeRows, int viewportHeight, int bottomHeight) {
        int rows = Math.max(1, nativeRows);
        while (rows > 1) {
            // Subtracts 19, the bottom height and 18 per row from the viewport; half the rest must
            // reach the 23-pixel strip. Example: native 5, viewport 200, bottom 80 gives extra 11,
            // then 29, then 47 at three rows, and 47 / 2 = 23 stops the loop.
            int extra = viewportHeight - 19 - bottomHeight - 18 * rows;
            if (extra / 2 >= 23) {
                break;
            }
            rows--;
        }
        return rows;
    }

    /**
     * An id that does not parse, or is not in the item registry, gets a paper icon.
     */
    private static ItemStack iconFor(String id) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        return key != null && BuiltInRegistries.ITEM.containsKey(key)
                ? new ItemStack(BuiltInRegistries.ITEM.get(key)) : new ItemStack(Items.PAPER);
    }

    /**
     * Same rectangle as the strip exclusion zone built in onScreenInit: 24 pixels tall from the
     * clamped strip top.
     */
    public static boolean isCategoryStripAt(AbstractGridScreen<?> screen, double mx, double my) {
        int x = screen.getGuiLeft();
        int y = Math.max(0, screen.getGuiTop() - 23);
        return mx >= x && mx < x + barWidth(screen) && my >= y && my < y + 24;
    }

    /**
     * Draws the 30 by 82 region at u 180 of the filter texture beside the terminal, matching the
     * second exclusion zone.
     */
    public static void renderAttachedPanels(AbstractGridScreen<?> screen, GuiGraphics g) {
        int x = screen.getGuiLeft();
        int y = screen.getGuiTop();
        g.blit(RsUi.FILTER, x + 197, y,
                180, 0, 30, 82);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractGridScreen<?> screen)) {
            return;
        }
        TabState state = STATES.get(screen);
        if (state == null) {
            return;
        }
        // Runs every frame. The card and selection are pushed into the session, and the tabs
        // refreshed, only when they disagree, so an idle frame does no layout work.
        state.session.keepNativeControlsWorking();
        state.selection.synchronize(
                ClientCardState.card(screen.getMenu().containerId),
                ClientCardState.hasCompleteSync(screen.getMenu().containerId));
        if (!state.session.card().equals(state.selection.card())
                || state.session.selected() != state.selection.selected()) {
            state.session.updateCard(state.selection.card());
            state.session.select(state.selection.selected());
            state.refresh.run();
        }
    }
}
