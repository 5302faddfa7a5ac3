// Stand-in for Minecraft 1.21.1's ByteBufCodecs: stream codecs of plain values.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, text) -> FriendlyByteBuf.writeUtf(buffer, text, maxLength),
            buffer -> FriendlyByteBuf.readUtf(buffer, maxLength));
    }

    /** A value written as the SNBT text of its codec's tag. */
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Minecraft sends the codec's tag as binary NBT; this stub sends it as SNBT text inside a
        // length-limited UTF string.
        return STRING_UTF8.map(text -> codec.decodeNbt(TagParser.parseTag(text).get("v")), value -> {
            CompoundTag wrapper = new CompoundTag();
            wrapper.put("v", codec.encodeNbt(value));
            return wrapper.toString();
        });
    }
}
