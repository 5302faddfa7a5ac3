/*
 * The caches are keyed to the current client level and its registry access, both held weakly.
 * level() compares them by identity on every call and clears both bridge caches when either
 * changes. unload and invalidate clear them on lifecycle events.
 */
package dev.velvelia.minecraft.client;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.Level;

/** Shared client-attribute caches with world-lifecycle invalidation and hard size caps. */
public final class AttributeCaches {
    private static WeakReference<Level> world = new WeakReference<>(null);
    private static WeakReference<Object> registries = new WeakReference<>(null);

    private AttributeCaches() {}

    public static <K, V> Map<K, V> bounded(int capacity) {
        if (capacity < 1) throw new IllegalArgumentException("Cache capacity must be positive");
        // An access-ordered LinkedHashMap evicts the least recently used entry. With capacity 2,
        // put a, put b, get a, then put c evicts b.
        return Collections.synchronizedMap(new LinkedHashMap<K, V>(16, 0.75F, true) {
            @Override protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        });
    }

    public static synchronized Level level() {
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client == null ? null : client.level;
        Object access = level == null ? null : level.registryAccess();
        // Identity comparison means a new level or a new registry access on the same level both
        // trigger invalidation.
        if (world.get() != level || registries.get() != access) {
            invalidate();
            world = new WeakReference<>(level);
            registries = new WeakReference<>(access);
        }
        return level;
    }

    static synchronized void invalidate() {
        CreateAttributeBridge.clearCache();
        ExactItemBridge.clearCache();
        // Clearing the references forces the next level() call to record the current level again.
        world.clear();
        registries.clear();
    }

    static synchronized void unload(Object level) {
        if (world.get() == level) invalidate();
    }
}
