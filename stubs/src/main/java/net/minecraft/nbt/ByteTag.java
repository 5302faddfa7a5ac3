// Stand-in for Minecraft 1.21.1's ByteTag: a byte number tag, printed as SNBT with suffix "b".
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }

    private ByteTag(byte value) {
        this.value = value;
    }

    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override public byte getId() { return TAG_BYTE; }

    @Override public Number getAsNumber() { return value; }

    @Override public String toString() { return value + "b"; }
}
