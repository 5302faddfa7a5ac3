// Host entry point of the stand-in game: loads the mods through the stand-in loader, posts the start-up events,
// runs the integrated server and one client (Minecraft) per joined player, and ticks them.
package standin.host;

import com.refinedmods.refinedstorage.common.api.RefinedStorageApi;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
    /** Each client's Minecraft, by its player. */
    private static final Map<LocalPlayer, Minecraft> CLIENTS = new IdentityHashMap<>();
    private static boolean loaded;
    /** The game started last; a new start ends its players' sessions, as leaving a world does. */
    private static Game running;

    public final MinecraftServer server;
    private final List<Joined> players = new ArrayList<>();

    /** A player on the integrated server, with its client twin and that client's Minecraft. */
    public record Joined(ServerPlayer serverPlayer, LocalPlayer player, Minecraft minecraft) {
        /** Runs the action as this client (its Minecraft current). */
        public void act(Runnable action) {
            asClient(player, action);
        }
    }

    private Game(Path gameDir) {
        server = new MinecraftServer(gameDir.resolve("saves").resolve("world"));
    }

    /**
     * Starts the game in the folder: the first start in a process loads the mods and posts the registration,
     * payload, menu-screen and creative-tab events; each start makes a new integrated server.
     */
    public static synchronized Game start(Path gameDir) {
        if (!loaded) {
            // As in a game process, the game and config folders are those of the first start.
            FMLPaths.loadAbsolutePaths(gameDir);
            load();
            loaded = true;
        }
        if (running != null) {
            List.copyOf(running.players).forEach(running::logout);
        }
        Game game = new Game(gameDir);
        running = game;
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        return game;
    }

    private static void load() {
        // The game's bootstrap: the vanilla registries fill before any mod class loads.
        BuiltInRegistries.REGISTRY.keySet();
        ModLoader.loadMods();
        CreativeModeTabs.bootstrap();
        if (ModList.get().isLoaded("refinedstorage")) {
            // What Refined Storage's own registration does for its creative tab.
            Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, RefinedStorageApi.INSTANCE.getCreativeModeTabId(),
                CreativeModeTab.builder().build());
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            ModLoader.postEvent(new RegisterEvent(registry.key(), registry));
        }
        ModLoader.postEvent(new RegisterPayloadHandlersEvent());
        ModLoader.postEvent(new RegisterMenuScreensEvent());
        for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            BuildCreativeModeTabContentsEvent event = ModLoader.postEvent(new BuildCreativeModeTabContentsEvent(tab.getKey()));
            tab.getValue().getDisplayItems().addAll(event.getEntries());
        }
    }

    /** A player joins: a server player and its client twin in a new client, which posts its login events. */
    public Joined join(String name) {
        Minecraft minecraft = new Minecraft(server);
        ClientLevel level = new ClientLevel(server.registryAccess());
        ServerPlayer serverPlayer = new ServerPlayer(server, server.overworld(), name);
        LocalPlayer player = new LocalPlayer(minecraft, level, name);
        serverPlayer.client = player;
        player.server = serverPlayer;
        minecraft.player = player;
        minecraft.level = level;
        CLIENTS.put(player, minecraft);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        Joined joined = new Joined(serverPlayer, player, minecraft);
        players.add(joined);
        joined.act(() -> {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
            // The server sends its tags to a joining client.
            NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        });
        return joined;
    }

    /** The player leaves: its screen and menus close, the client posts its logout and level-unload events. */
    public void logout(Joined joined) {
        joined.act(() -> {
            joined.minecraft().setScreen(null);
            joined.serverPlayer().doCloseContainer();
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(joined.player()));
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(joined.minecraft().level));
            joined.minecraft().player = null;
            joined.minecraft().level = null;
        });
        server.getPlayerList().remove(joined.serverPlayer());
        joined.serverPlayer().client = null;
        joined.player().server = null;
        CLIENTS.remove(joined.player());
        players.remove(joined);
    }

    /** One game tick: the server, then each client (its screen and the client tick event). */
    public void tick() {
        server.tick();
        for (Joined joined : List.copyOf(players)) {
            joined.act(joined.minecraft()::tick);
        }
    }

    /** Runs the task with the player's client current, then makes the previous client current again. */
    public static void asClient(LocalPlayer player, Runnable task) {
        Minecraft previous = Minecraft.getInstance();
        Minecraft client = CLIENTS.get(player);
        if (client == null) {
            throw new IllegalStateException("No client for " + player);
        }
        client.makeCurrent();
        try {
            task.run();
        } finally {
            if (previous != null) {
                previous.makeCurrent();
            }
        }
    }

    /** The player of the current client (who sends to the server). */
    public static LocalPlayer currentClientPlayer() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null) {
            throw new IllegalStateException("No client player is connected");
        }
        return client.player;
    }
}
