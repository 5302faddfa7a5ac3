// Stand-in for DataFixerUpper's Codec: turns a value into an NBT tag and back, the one format the stand-in
// game saves to.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = ofNbt(StringTag::valueOf, tag -> cast(tag, StringTag.class).getAsString());
    Codec<Integer> INT = ofNbt(IntTag::valueOf, tag -> cast(tag, NumericTag.class).getAsInt());

    Tag encodeNbt(A value);

    /** Throws IllegalArgumentException when the tag does not hold such a value. */
    A decodeNbt(Tag tag);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return ofNbt(value -> self.encodeNbt(from.apply(value)), tag -> to.apply(self.decodeNbt(tag)));
    }

    static <A> Codec<A> ofNbt(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encodeNbt(A value) { return encoder.apply(value); }
            @Override public A decodeNbt(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static <T extends Tag> T cast(Tag tag, Class<T> type) {
        if (!type.isInstance(tag)) throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + tag);
        return type.cast(tag);
    }
}
