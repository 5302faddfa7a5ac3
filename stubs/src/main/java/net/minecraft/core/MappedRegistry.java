// Stand-in for Minecraft 1.21.1's MappedRegistry / DefaultedMappedRegistry: a mutable registry whose tags
// come from data/<namespace>/tags/<registry>/*.json on the class path.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import standin.data.ClassPathData;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private Map<TagKey<T>, Set<ResourceLocation>> tags;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A registry with a default id answers that id's value for unknown ids, and that id for unknown values. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Registration stays open for the registry's whole life here; the game freezes its built-in
     * registries after bootstrap, then refuses new entries, and takes registration info as a third
     * argument.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey.location() + "' to registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.key().location() : defaultId;
    }

    @Override public T get(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultId != null) holder = byId.get(defaultId);
        return holder == null ? null : holder.value();
    }

    @Override public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Map<ResourceKey<T>, T> entries = new LinkedHashMap<>();
        byId.values().forEach(holder -> entries.put(holder.key(), holder.value()));
        return Collections.unmodifiableSet(entries.entrySet());
    }

    @Override public Stream<T> stream() { return new ArrayList<>(byId.values()).stream().map(Holder.Reference::value); }

    @Override public Iterator<T> iterator() { return stream().iterator(); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return Optional.ofNullable(byId.get(entryKey.location()));
    }

    /** The tags of the entry with this id, from the loaded tag files. */
    Stream<TagKey<T>> tagsOf(ResourceLocation id) {
        return tags().entrySet().stream().filter(entry -> entry.getValue().contains(id)).map(Map.Entry::getKey);
    }

    boolean isInTag(ResourceLocation id, TagKey<T> tag) {
        Set<ResourceLocation> members = tags().get(tag);
        return members != null && members.contains(id);
    }

    /** Reads every tag file of this registry once; "#ns:name" entries pull in other tags' members. */
    private synchronized Map<TagKey<T>, Set<ResourceLocation>> tags() {
        // Tags are read lazily from the class path on first lookup and never reloaded, unlike the
        // game, which binds them from data packs on each reload.
        if (tags == null) {
            Map<ResourceLocation, JsonObject> files = ClassPathData.jsonFiles("data", "tags/" + key.location().getPath());
            Map<TagKey<T>, Set<ResourceLocation>> resolved = new LinkedHashMap<>();
            for (ResourceLocation id : files.keySet()) {
                resolved.put(TagKey.create(key, id), resolve(id, files, new HashSet<>()));
            }
            tags = resolved;
        }
        return tags;
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, JsonObject> files,
                                                 Set<ResourceLocation> visiting) {
        JsonObject file = files.get(tag);
        // A reference to a tag with no file adds nothing here, where the game fails to load the
        // referring tag.
        if (file == null || !visiting.add(tag)) return Set.of();
        Set<ResourceLocation> members = new HashSet<>();
        List<JsonElement> values = new ArrayList<>();
        file.getAsJsonArray("values").forEach(values::add);
        for (JsonElement value : values) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (entry.startsWith("#")) {
                members.addAll(resolve(ResourceLocation.parse(entry.substring(1)), files, visiting));
            } else {
                members.add(ResourceLocation.parse(entry));
            }
        }
        visiting.remove(tag);
        return members.stream().collect(Collectors.toUnmodifiableSet());
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }

}
