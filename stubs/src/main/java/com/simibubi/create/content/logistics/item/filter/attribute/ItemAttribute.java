// Stand-in for Create's ItemAttribute (1.21.1): attributes of a stack (its item tags and a few traits), saved as {attribute:{type,value}}.
package com.simibubi.create.content.logistics.item.filter.attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface ItemAttribute {
    boolean appliesTo(ItemStack stack, Level level);

    MutableComponent format(boolean inverted);

    String type();

    /** The value saved next to the type, or null for a plain trait. */
    String value();

    /** Every attribute that holds for the stack: one per item tag, then the traits. */
    static List<ItemAttribute> getAllAttributes(ItemStack stack, Level level) {
        List<ItemAttribute> found = new ArrayList<>();
        stack.getTags().forEach(tag -> found.add(new InTag(tag)));
        for (Trait trait : Trait.values()) {
            if (trait.appliesTo(stack, level)) found.add(trait);
        }
        return found;
    }

    static CompoundTag saveStatic(ItemAttribute attribute, HolderLookup.Provider registries) {
        CompoundTag data = new CompoundTag();
        data.putString("type", attribute.type());
        if (attribute.value() != null) data.putString("value", attribute.value());
        CompoundTag root = new CompoundTag();
        root.put("attribute", data);
        return root;
    }

    /** Null when the type is not known. */
    static ItemAttribute loadStatic(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag data = tag.getCompound("attribute");
        String type = data.getString("type");
        if (type.equals(InTag.TYPE)) {
            return new InTag(TagKey.create(Registries.ITEM, ResourceLocation.parse(data.getString("value"))));
        }
        for (Trait trait : Trait.values()) {
            if (trait.type().equals(type)) return trait;
        }
        return null;
    }

    record InTag(TagKey<Item> tag) implements ItemAttribute {
        static final String TYPE = "create:in_tag";

        @Override public boolean appliesTo(ItemStack stack, Level level) { return stack.is(tag); }
        /**
         * Builds fixed English text with Component.literal, whereas Create words attributes
         * through translation keys, so language files have no effect here.
         */
        @Override public MutableComponent format(boolean inverted) {
            return Component.literal((inverted ? "is not tagged #" : "is tagged #") + tag.location());
        }
        @Override public String type() { return TYPE; }
        @Override public String value() { return tag.location().toString(); }
    }

    enum Trait implements ItemAttribute {
        DAMAGED("damaged", ItemStack::isDamaged),
        ENCHANTED("enchanted", ItemStack::isEnchanted),
        CONSUMABLE("consumable", stack -> stack.has(DataComponents.FOOD)),
        RENAMED("renamed", stack -> stack.has(DataComponents.CUSTOM_NAME));

        private final String key;
        private final Predicate<ItemStack> test;

        Trait(String key, Predicate<ItemStack> test) {
            this.key = key;
            this.test = test;
        }

        @Override public boolean appliesTo(ItemStack stack, Level level) { return test.test(stack); }
        @Override public MutableComponent format(boolean inverted) {
            return Component.literal((inverted ? "is not " : "is ") + key);
        }
        @Override public String type() { return "create:" + key; }
        @Override public String value() { return null; }
    }
}
