// Stand-in for NeoForge's ModList: the mods the loader found, by id.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList(List<ModContainer> containers) {
        // A repeated id overwrites the earlier container, while NeoForge rejects duplicate mod ids
        // during loading.
        containers.forEach(c -> mods.put(c.getModId(), c));
    }

    static void set(List<ModContainer> containers) {
        instance = new ModList(containers);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public List<ModContainer> getMods() {
        return List.copyOf(mods.values());
    }
}
