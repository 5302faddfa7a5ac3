/*
 * Turns an item stack into an "exact:" string: the hex of its single-count saved NBT text in
 * UTF-8. Such strings are decoded back into stacks for display and matching. A bounded cache maps
 * each encoded string to its stack and is filled by both encode and readChecked. read turns
 * failures into an empty stack, while availability and evaluate evict the entry and report it
 * unavailable.
 */
package dev.velvelia.minecraft.client;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Client-local cache for exact item/component predicates; may contain cross-mod component data. */
public final class ExactItemBridge {
    private static final HexFormat HEX = HexFormat.of();
    static final int CACHE_CAPACITY = 512;
    private static final Map<String, ItemStack> CACHE = AttributeCaches.bounded(CACHE_CAPACITY);

    private ExactItemBridge() {}
    static void clearCache() { CACHE.clear(); }

    public static String encode(ItemStack stack) {
        Level level = AttributeCaches.level();
        if (stack.isEmpty() || level == null) return null;
        try {
            // Saving with count 1 means stacks that differ only in size encode identically.
            Tag saved = stack.copyWithCount(1).save(level.registryAccess());
            if (!(saved instanceof CompoundTag compound)) return null;
            String encoded = "exact:" + HEX.formatHex(compound.toString().getBytes(StandardCharsets.UTF_8));
            // Oversized encodings return null, as do an empty stack, a missing world and any save
            // failure.
            if (encoded.length() > 4096) return null;
            // A separate copy is cached, so later changes to the caller's stack cannot alter the
            // cached value.
            CACHE.put(encoded, stack.copyWithCount(1));
            return encoded;
        } catch (Exception exception) {
            return null;
        }
    }

    private static ItemStack read(String value) {
        try {
            return readChecked(value);
        } catch (Exception | LinkageError error) {
            return ItemStack.EMPTY;
        }
    }

    private static ItemStack readChecked(String value) throws Exception {
        Level level = AttributeCaches.level();
        ItemStack cached = CACHE.get(value);
        // A cache hit returns before the world check, so cached values still resolve without a
        // world; the cached instance itself is returned.
        if (cached != null && !cached.isEmpty()) return cached;
        if (!value.startsWith("exact:") || level == null) {
            throw new IllegalStateException("精确物品编码或当前世界不可用");
        }
        String data = new String(HEX.parseHex(value.substring("exact:".length())), StandardCharsets.UTF_8);
        if (data.length() > 2048) throw new IllegalArgumentException("精确物品数据过长");
        ItemStack stack = ItemStack.parseOptional(level.registryAccess(), TagParser.parseTag(data));
        // parseOptional signals failure with an empty stack, which becomes an exception so callers
        // get a reason.
        if (stack.isEmpty()) {
            throw new IllegalStateException("引用物品或组件缺失，或精确物品数据无法解码");
        }
        CACHE.put(value, stack);
        return stack;
    }

    public static String registryId(String value) {
        ItemStack stack = read(value);
        // Returns null whenever the value cannot be decoded.
        return stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    public static boolean matches(String value, ItemStack candidate) {
        return evaluate(value, candidate).matched();
    }

    /** Reports whether an encoding can still be decoded in the current world. */
    public static AttributeResult availability(String value) {
        // Evicting first forces a real decode against the current registries.
        CACHE.remove(value);
        try {
            readChecked(value);
            return AttributeResult.match(true);
        } catch (Exception | LinkageError error) {
            CACHE.remove(value);
            return AttributeResult.unavailable("精确物品不可用："
                    + AttributeResult.failure(error));
        }
    }

    public static AttributeResult evaluate(String value, ItemStack candidate) {
        try {
            ItemStack stored = readChecked(value);
            // Item and components must match while counts are ignored. An empty candidate never
            // matches, yet the stored value is decoded first, so a broken encoding still reports
            // unavailable.
            return AttributeResult.match(!candidate.isEmpty()
                    && ItemStack.isSameItemSameComponents(stored, candidate));
        } catch (Exception | LinkageError error) {
            CACHE.remove(value);
            return AttributeResult.unavailable("精确物品执行失败："
                    + AttributeResult.failure(error));
        }
    }

    public static String describe(String value) {
        ItemStack stored = read(value);
        // An undecodable value falls back to a generic label instead of a name.
        return stored.isEmpty() ? "精确物品（附加数据）" : "精确物品 " + stored.getHoverName().getString();
    }
}
