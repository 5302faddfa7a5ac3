/*
 * Clears the shared attribute caches on client login and logout, on tag updates received from the
 * server, and when the cached client level unloads.
 */
package dev.velvelia.minecraft.client;

import dev.velvelia.minecraft.MultiFilterMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(modid = MultiFilterMod.ID, value = Dist.CLIENT)
public final class AttributeCacheEvents {
    private AttributeCacheEvents() {}

    @SubscribeEvent public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) { AttributeCaches.invalidate(); }
    @SubscribeEvent public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) { AttributeCaches.invalidate(); }
    @SubscribeEvent public static void onUnload(LevelEvent.Unload event) {
        // Server-side unloads in single player are ignored; unload clears only when this is the
        // level the caches were built for.
        if (event.getLevel().isClientSide()) AttributeCaches.unload(event.getLevel());
    }
    @SubscribeEvent public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Tag reloads caused by the integrated server's own data load are skipped, since only the
        // client packet changes the tags the client sees.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) AttributeCaches.invalidate();
    }
}
