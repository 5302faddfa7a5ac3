// Stand-in for Minecraft 1.21.1's NBT Tag: a typed value that prints itself as SNBT text.
package net.minecraft.nbt;

public interface Tag {
    int TAG_END = 0;
    int TAG_BYTE = 1;
    int TAG_SHORT = 2;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_FLOAT = 5;
    int TAG_DOUBLE = 6;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_ANY_NUMERIC = 99;

    byte getId();

    /** The SNBT text of this tag; a string tag gives its plain value. */
    default String getAsString() { return toString(); }
}
