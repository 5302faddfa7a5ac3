/*
 * Checks that the static CACHE maps of the two attribute bridges, read through reflection, are
 * emptied by client-side events that change world or tags, and left alone by server-side ones.
 * lookUp fills both caches with an apple lookup, and cached sums their sizes. The test posts each
 * event on the NeoForge bus between a lookUp and a cached call, so every event starts from filled
 * caches.
 */
package dev.velvelia.minecraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Game;

class AttributeCachesTest {
    @TempDir
    Path dir;

    /** Looks up an apple's attributes, which caches them, and answers how many lookups are cached. */
    private static int lookUp() throws ReflectiveOperationException {
        ExactItemBridge.encode(new ItemStack(Items.APPLE));
        CreateAttributeBridge.getSampleAttributes(new ItemStack(Items.APPLE));
        return cached();
    }

    /**
     * Reads the private static CACHE field of both classes through reflection and sums the map
     * sizes. A missing field or a value that is not a Map throws, so the test fails rather than
     * counting zero.
     */
    private static int cached() throws ReflectiveOperationException {
        int size = 0;
        for (Class<?> bridge : List.of(CreateAttributeBridge.class, ExactItemBridge.class)) {
            Field cache = bridge.getDeclaredField("CACHE");
            cache.setAccessible(true);
            size += ((Map<?, ?>) cache.get(null)).size();
        }
        return size;
    }

    @Test
    void cachesAreDroppedWhenTheClientChangesWorldOrGetsTagsFromTheServer() throws Exception {
        Game game = Game.start(dir);
        Game.Joined alex = game.join("Alex");
        for (Event event : List.of(new ClientPlayerNetworkEvent.LoggingIn(alex.player()),
                new ClientPlayerNetworkEvent.LoggingOut(alex.player()), new LevelEvent.Unload(alex.minecraft().level),
                new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED))) {
            // The caches are refilled before every event, so a zero afterwards shows that this
            // event cleared them.
            assertTrue(lookUp() > 1);
            NeoForge.EVENT_BUS.post(event);
            assertEquals(0, cached(), event.getClass().getName());
        }
        // A server level, a freshly built client level that is not the one the player is in, and a
        // server data reload must each leave the caches exactly as full as before.
        for (Event event : List.of(new LevelEvent.Unload(game.server.overworld()),
                new LevelEvent.Unload(new ClientLevel(game.server.registryAccess())),
                new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD))) {
            int before = lookUp();
            NeoForge.EVENT_BUS.post(event);
            assertEquals(before, cached(), event.getClass().getName());
        }
        // Logging out through Game must clear the caches just as the posted LoggingOut event did.
        game.logout(alex);
        assertEquals(0, cached());
    }
}
