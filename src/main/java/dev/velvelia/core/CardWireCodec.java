/*
 * Converts a card to and from text: the prefix "v2:" followed by Base64 of a big-endian binary
 * layout. The layout is a magic int, a version byte and a category count; each category is name,
 * icon, mode byte and rule count, and each rule is kind byte, exclude flag and value. Decoding
 * also accepts "v1:" data, which has no mode bytes, and always yields a version-2 card. Failures
 * surface as IllegalArgumentException. The UnsupportedDataException subclass marks data that uses
 * an unknown version, mode or rule kind.
 */
package dev.velvelia.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

public final class CardWireCodec {
    public static final int MAX_BYTES = 16_000;
    /**
     * Base64 of 16,000 bytes is 4 × 5,334 = 21,336 characters, 21,339 with the prefix, so anything
     * encode accepts also passes decode's length check.
     */
    public static final int MAX_ENCODED_CHARS = 22_000;
    private static final int MAGIC = 0x52534632; // ASCII "RSF2"

    private CardWireCodec() {}

    /**
     * Callers that catch IllegalArgumentException still catch this, so the subtype is what
     * separates unknown data from corrupt data.
     */
    public static final class UnsupportedDataException extends IllegalArgumentException {
        public UnsupportedDataException(String message) { super(message); }
    }

    public static String encode(FilterCard card) {
        Objects.requireNonNull(card);
        // The codec caps a card at 64 categories, although FilterCard itself accepts up to 256.
        if (card.categories().size() > FilterCard.MAX_PER_CARD) {
            throw new IllegalArgumentException("单张卡最多 " + FilterCard.MAX_PER_CARD + " 个分类");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (DataOutputStream out = new DataOutputStream(bytes)) {
                out.writeInt(MAGIC);
                out.writeByte(card.dataVersion());
                out.writeShort(card.categories().size());
                for (FilterCategory category : card.categories()) {
                    out.writeUTF(category.name());
                    out.writeUTF(category.iconItemId());
                    // Enum ordinals are stored, so reordering or inserting Mode or Kind constants
                    // changes how existing data decodes.
                    out.writeByte(category.mode().ordinal());
                    out.writeShort(category.rules().size());
                    for (FilterRule rule : category.rules()) {
                        out.writeByte(rule.kind().ordinal());
                        out.writeBoolean(rule.exclude());
                        out.writeUTF(rule.value());
                    }
                }
            }
            // The size is checked only after the whole layout is written, so an oversized card
            // throws instead of producing text that decode would reject.
            if (bytes.size() > MAX_BYTES) throw new IllegalArgumentException("过滤卡配置过大");
            return "v2:" + Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException("Serialization failed", e);
        }
    }

    public static FilterCard decode(String encoded) {
        // Null or empty text decodes to a blank card rather than failing.
        if (encoded == null || encoded.isEmpty()) return FilterCard.blank();
        if (encoded.length() > MAX_ENCODED_CHARS) throw new IllegalArgumentException("数据长度超限");
        if (!encoded.startsWith("v1:") && !encoded.startsWith("v2:")) {
            // A well-formed but newer prefix such as "v3:" counts as unsupported, while any other
            // text is invalid.
            if (encoded.matches("v[0-9]+:.*")) throw new UnsupportedDataException("不支持的配置版本");
            throw new IllegalArgumentException("配置格式无效");
        }
        try {
            boolean legacy = encoded.startsWith("v1:");
            // Bad Base64 characters throw IllegalArgumentException here, which the outer catch
            // wraps.
            byte[] data = Base64.getDecoder().decode(encoded.substring(3));
            if (data.length > MAX_BYTES) throw new IllegalArgumentException("数据长度超限");
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
                if (in.readInt() != MAGIC) throw new IllegalArgumentException("不是过滤卡数据");
                int version = in.readUnsignedByte();
                // The version byte must agree with the prefix: "v1:" needs byte 1 and "v2:" needs
                // byte 2.
                if (version != (legacy ? 1 : FilterCard.VERSION)) {
                    throw new UnsupportedDataException("不支持的卡片版本 " + version);
                }
                int categoryCount = in.readUnsignedShort();
                if (categoryCount > FilterCard.MAX_PER_CARD) throw new IllegalArgumentException("分类数量超限");
                List<FilterCategory> categories = new ArrayList<>(categoryCount);
                for (int i = 0; i < categoryCount; i++) {
                    String name = in.readUTF();
                    String icon = in.readUTF();
                    // Legacy data has no mode byte and defaults to the first mode
                    int modeOrdinal = legacy ? 0 : in.readUnsignedByte();
                    if (modeOrdinal >= FilterCategory.Mode.values().length) {
                        throw new UnsupportedDataException("未知模式 " + modeOrdinal);
                    }
                    int ruleCount = in.readUnsignedShort();
                    // This matches FilterCategory's limit of 256 rules.
                    if (ruleCount > 256) throw new IllegalArgumentException("规则数量无效");
                    List<FilterRule> rules = new ArrayList<>(ruleCount);
                    for (int j = 0; j < ruleCount; j++) {
                        int kind = in.readUnsignedByte();
                        if (kind >= FilterRule.Kind.values().length) {
                            throw new UnsupportedDataException("未知规则类型 " + kind);
                        }
                        boolean exclude = in.readBoolean();
                        // The exclude flag is read before the value, matching the order encode
                        // writes them. FilterRule's validation errors become corrupt-data errors.
                        rules.add(new FilterRule(FilterRule.Kind.values()[kind], in.readUTF(), exclude));
                    }
                    categories.add(new FilterCategory(name, icon, rules,
                            FilterCategory.Mode.values()[modeOrdinal]));
                }
                // Any bytes left after the last rule make the data invalid, so the layout must
                // match exactly.
                if (in.read() != -1) throw new IllegalArgumentException("数据尾部包含多余内容");
                return new FilterCard(FilterCard.VERSION, categories);
            }
        } catch (UnsupportedDataException e) {
            // This is rethrown unwrapped so that CardReadResult can still classify the data as
            // UNKNOWN.
            throw e;
        } catch (IOException | IllegalArgumentException e) {
            // Truncated data ends in EOFException, an IOException, and is reported here as
            // invalid.
            throw new IllegalArgumentException("过滤卡数据无效: " + e.getMessage(), e);
        }
    }
}
