// Stand-in for Minecraft 1.21.1's ItemEnchantments: the enchantments on a stack with their levels.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.ofNbt(enchantments -> {
        CompoundTag levels = new CompoundTag();
        enchantments.levels.forEach((holder, level) ->
            levels.putInt(BuiltInRegistries.ENCHANTMENT.getKey(holder.value()).toString(), level));
        CompoundTag tag = new CompoundTag();
        tag.put("levels", levels);
        return tag;
    }, tag -> {
        if (!(tag instanceof CompoundTag compound)) throw new IllegalArgumentException("Not enchantments: " + tag);
        Map<Holder<Enchantment>, Integer> levels = new LinkedHashMap<>();
        CompoundTag saved = compound.getCompound("levels");
        for (String id : saved.getAllKeys()) {
            ResourceLocation key = ResourceLocation.parse(id);
            if (!BuiltInRegistries.ENCHANTMENT.containsKey(key)) throw new IllegalArgumentException("Unknown enchantment " + id);
            levels.put(BuiltInRegistries.ENCHANTMENT.wrapAsHolder(BuiltInRegistries.ENCHANTMENT.get(key)), saved.getInt(id));
        }
        return new ItemEnchantments(levels);
    });

    /**
     * No show-in-tooltip flag is kept here, unlike the game, whose codec and equality also carry
     * it.
     */
    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Holder<Enchantment>, Integer> next = new LinkedHashMap<>(levels);
        if (level <= 0) next.remove(enchantment); else next.put(enchantment, Math.min(level, 255));
        return new ItemEnchantments(next);
    }

    public boolean isEmpty() { return levels.isEmpty(); }

    @Override public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && enchantments.levels.equals(levels);
    }

    @Override public int hashCode() { return levels.hashCode(); }

    @Override public String toString() { return "ItemEnchantments{" + levels + "}"; }
}
