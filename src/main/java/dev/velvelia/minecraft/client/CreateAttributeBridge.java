/*
 * Reaches Create's item attribute API through reflection and turns each attribute into a string:
 * "create:" followed by the hex of its saved NBT text in UTF-8. getSampleAttributes finds and
 * encodes the attributes a sample item has. describe, availability and evaluate turn such strings
 * back into live attributes through loadStatic. All of them share one bounded cache from encoded
 * string to attribute object, so repeated lookups skip parsing. availability and evaluate evict on
 * failure and report an unavailable result rather than a non-match.
 */
package dev.velvelia.minecraft.client;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Reflective access to Create's item attributes, cached by their hex-encoded NBT form.
 */
public final class CreateAttributeBridge {
    private static final String ATTRIBUTE_CLASS
            = "com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute";
    static final int CACHE_CAPACITY = 1024;
    /**
     * Keys are full encoded strings and values are the reflected attribute instances; clearCache
     * empties the map.
     */
    private static final Map<String, Object> CACHE = AttributeCaches.bounded(CACHE_CAPACITY);
    private static final HexFormat HEX = HexFormat.of();

    private CreateAttributeBridge() {}

    static void clearCache() { CACHE.clear(); }
    public record Attribute(String label, String value) {}

    /** Enumerates Create attributes shared by the sample and carries exact encodings. */
    public static List<Attribute> getSampleAttributes(ItemStack sample) {
        Level level = AttributeCaches.level();
        // Without a loaded world there is no registry access for saving attributes, so nothing is
        // offered.
        if (level == null || sample.isEmpty()) return List.of();
        List<Attribute> attributes = new ArrayList<>();
        try {
            // The Create class and its methods are resolved on every call. If they are absent, the
            // outer catch returns whatever was collected.
            Class<?> attributeClass = Class.forName(ATTRIBUTE_CLASS);
            Method allAttributes = attributeClass.getMethod("getAllAttributes", ItemStack.class, Level.class);
            Method save = attributeClass.getMethod("saveStatic", attributeClass, HolderLookup.Provider.class);
            Method format = attributeClass.getMethod("format", boolean.class);
            Object discovered = allAttributes.invoke(null, sample, level);
            if (!(discovered instanceof List<?> matched)) return List.of();
            for (Object attribute : matched) {
                try {
                    CompoundTag data = (CompoundTag) save.invoke(null, attribute, level.registryAccess());
                    // Example: the saved text {a:1} is 5 bytes, which gives 10 hex digits and a
                    // 17-character value.
                    String value = "create:" + HEX.formatHex(data.toString().getBytes(StandardCharsets.UTF_8));
                    // Capping the value at 4096 characters leaves at most 2044 decoded bytes,
                    // under the 2048-character decode limit. The lower bound demands at least one
                    // encoded byte.
                    if (value.length() <= 4096 && value.length() >= "create:".length() + 2) {
                        String label = ((Component) format.invoke(attribute, false)).getString();
                        if (label.isBlank()) label = "Create 附属属性";
                        attributes.add(new Attribute(label, value));
                        // Caching the live object lets later describe and evaluate calls skip
                        // decoding this value.
                        CACHE.put(value, attribute);
                    }
                } catch (ReflectiveOperationException ignored) {
                    // An attribute that cannot be saved or formatted is skipped without affecting the others.
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Create is missing or incompatible; keep whatever was collected so far.
        }
        return List.copyOf(attributes);
    }

    public static String describe(String value) {
        try {
            Level level = AttributeCaches.level();
            if (level == null) return "Create 属性";
            Object attribute = CACHE.get(value);
            // On a cache miss the value is decoded like in load, but every problem yields the
            // generic label instead of an exception.
            if (attribute == null) {
                if (!value.startsWith("create:")) return "Create 属性";
                Class<?> attributeClass = Class.forName(ATTRIBUTE_CLASS);
                Method load = attributeClass.getMethod(
                        "loadStatic", CompoundTag.class, HolderLookup.Provider.class);
                String data = new String(HEX.parseHex(value.substring("create:".length())),
                        StandardCharsets.UTF_8);
                if (data.length() > 2048) return "Create 属性";
                attribute = load.invoke(null, TagParser.parseTag(data), level.registryAccess());
                if (attribute == null) return "Create 属性";
                CACHE.put(value, attribute);
            }
            Object component = attribute.getClass().getMethod("format", boolean.class).invoke(attribute, false);
            return component instanceof Component text ? text.getString() : "Create 属性";
        } catch (Exception | LinkageError ignored) {
            // Malformed hex, unparsable SNBT and reflection failures all end in the generic label.
            return "Create 属性";
        }
    }

    public static boolean matches(String value, ItemStack stack) {
        return evaluate(value, stack).matched();
    }

    /** Verifies an edited attribute explicitly; missing Create API must not look like a filter miss. */
    public static AttributeResult availability(String value) {
        // Evicting first forces a fresh decode, so the answer reflects the current world rather
        // than an earlier cached object.
        CACHE.remove(value);
        try {
            load(value, AttributeCaches.level());
            return AttributeResult.match(true);
        } catch (Exception | LinkageError error) {
            CACHE.remove(value);
            return AttributeResult.unavailable("Create 属性无法加载（模组或注册可能缺失）："
                    + AttributeResult.failure(error));
        }
    }

    /**
     * Throws with a readable reason at each failing step; availability and evaluate turn that
     * reason into an unavailable result.
     */
    private static Object load(String value, Level level) throws Exception {
        if (level == null) throw new IllegalStateException("当前世界不可用");
        if (!value.startsWith("create:")) throw new IllegalArgumentException("属性编码无效");
        Class<?> attributeClass = Class.forName(ATTRIBUTE_CLASS);
        Method load = attributeClass.getMethod(
                "loadStatic", CompoundTag.class, HolderLookup.Provider.class);
        String data = new String(HEX.parseHex(value.substring("create:".length())), StandardCharsets.UTF_8);
        if (data.length() > 2048) throw new IllegalArgumentException("属性数据过长");
        Object attribute = load.invoke(null, TagParser.parseTag(data), level.registryAccess());
        if (attribute == null) throw new IllegalStateException("属性注册不存在，或原属性数据无法解码");
        CACHE.put(value, attribute);
        return attribute;
    }

    public static AttributeResult evaluate(String value, ItemStack stack) {
        try {
            Level level = AttributeCaches.level();
            if (level == null) throw new IllegalStateException("当前世界不可用");
            Object attribute = CACHE.get(value);
            if (attribute == null) attribute = load(value, level);
            // The empty-stack shortcut runs after decoding, so an unloadable value still reports
            // unavailable for an empty slot.
            if (stack.isEmpty()) return AttributeResult.match(false);
            Object result = Class.forName(ATTRIBUTE_CLASS)
                    .getMethod("appliesTo", ItemStack.class, Level.class)
                    .invoke(attribute, stack, level);
            // A non-Boolean return, null included, counts as a failure, not a miss.
            if (!(result instanceof Boolean matched)) {
                throw new IllegalStateException("属性接口未返回布尔结果");
            }
            return AttributeResult.match(matched);
        } catch (Exception | LinkageError error) {
            // Eviction makes the next call try a fresh load instead of reusing the failing object.
            CACHE.remove(value);
            return AttributeResult.unavailable("Create 属性执行失败："
                    + AttributeResult.failure(error));
        }
    }
}
