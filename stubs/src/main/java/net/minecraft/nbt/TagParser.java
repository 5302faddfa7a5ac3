// Stand-in for Minecraft 1.21.1's TagParser: reads SNBT text (compounds, lists, quoted and bare strings,
// numbers with b/s/L/f/d suffixes, true/false) into tags.
package net.minecraft.nbt;

import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern DOUBLE_BARE = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** Throws IllegalArgumentException (with the position) on malformed text or trailing data. */
    public static CompoundTag parseTag(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.cursor != text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + cursor + ": " + text);
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) cursor++;
    }

    private char peek() {
        skipWhitespace();
        if (cursor >= text.length()) throw error("Unexpected end");
        return text.charAt(cursor);
    }

    private void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        cursor++;
    }

    private Tag readValue() {
        char c = peek();
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return StringTag.valueOf(readQuoted());
        String bare = readBare();
        if (bare.isEmpty()) throw error("Expected value");
        return typed(bare);
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek() == '}') {
            cursor++;
            return tag;
        }
        while (true) {
            char c = peek();
            String key = c == '"' || c == '\'' ? readQuoted() : readBare();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
            if (peek() == ',') {
                cursor++;
                continue;
            }
            expect('}');
            return tag;
        }
    }

    private ListTag readList() {
        expect('[');
        if (cursor + 1 < text.length() && text.charAt(cursor + 1) == ';' && "BIL".indexOf(text.charAt(cursor)) >= 0) {
            throw error("Array tags are not supported by the stand-in");
        }
        ListTag list = new ListTag();
        if (peek() == ']') {
            cursor++;
            return list;
        }
        while (true) {
            Tag value = readValue();
            if (!list.isEmpty() && list.getElementType() != value.getId()) throw error("Can't insert mixed types into list");
            list.add(value);
            if (peek() == ',') {
                cursor++;
                continue;
            }
            expect(']');
            return list;
        }
    }

    private String readQuoted() {
        char quote = text.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (cursor < text.length()) {
            char c = text.charAt(cursor++);
            if (c == '\\') {
                if (cursor >= text.length()) break;
                char escaped = text.charAt(cursor++);
                if (escaped != '\\' && escaped != '"' && escaped != '\'') throw error("Invalid escape '" + escaped + "'");
                out.append(escaped);
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        skipWhitespace();
        int start = cursor;
        while (cursor < text.length()) {
            char c = text.charAt(cursor);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+')) break;
            cursor++;
        }
        return text.substring(start, cursor);
    }

    /** Numbers that do not fit their type stay strings, as in the game. */
    private static Tag typed(String bare) {
        try {
            String body = bare.substring(0, bare.length() - 1);
            if (FLOAT.matcher(bare).matches()) return FloatTag.valueOf(Float.parseFloat(body));
            if (BYTE.matcher(bare).matches()) return ByteTag.valueOf(Byte.parseByte(body));
            if (LONG.matcher(bare).matches()) return LongTag.valueOf(Long.parseLong(body));
            if (SHORT.matcher(bare).matches()) return ShortTag.valueOf(Short.parseShort(body));
            if (INT.matcher(bare).matches()) return IntTag.valueOf(Integer.parseInt(bare));
            if (DOUBLE.matcher(bare).matches()) return DoubleTag.valueOf(Double.parseDouble(body));
            if (DOUBLE_BARE.matcher(bare).matches()) return DoubleTag.valueOf(Double.parseDouble(bare));
            if (bare.equalsIgnoreCase("true")) return ByteTag.ONE;
            if (bare.equalsIgnoreCase("false")) return ByteTag.ZERO;
        } catch (NumberFormatException ignored) {
            // Out of range: kept as text.
        }
        return StringTag.valueOf(bare);
    }
}
