/*
 * Builds card texts by hand, as a prefix plus Base64 of DataOutputStream bytes. These texts check
 * the codec's round trip, its reading of the older layout into a current card, and each reason it
 * gives for refusing text. The offsets used by mutated follow from the layout: a four-byte int, a
 * version byte, a short category count, then per category two writeUTF strings, a mode byte and a
 * short rule count, then per rule a kind byte, an exclude flag and a UTF value.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class CardWireCodecTest {
    interface Body { void write(DataOutputStream out) throws IOException; }

    /**
     * Writes the body into an in-memory stream. An IOException is rethrown unchecked so the helper
     * can sit inside lambdas and argument lists.
     */
    static String wire(String prefix, Body body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            body.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return prefix + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** The card in the v1 layout: as v2 but version byte 1 and no mode byte. */
    static String v1(FilterCard card) {
        return wire("v1:", out -> {
            // Uses the same leading int and field order as the current layout. The v1 prefix must
            // come with version byte 1; a current body under a v1 prefix is refused as card
            // version 2.
            out.writeInt(0x52534632);
            out.writeByte(1);
            out.writeShort(card.categories().size());
            for (FilterCategory category : card.categories()) {
                // writeUTF puts a two-byte length before each string, so "a" takes 3 bytes and an
                // empty icon takes 2.
                out.writeUTF(category.name());
                out.writeUTF(category.iconItemId());
                out.writeShort(category.rules().size());
                for (FilterRule rule : category.rules()) {
                    // The kind is stored as its enum ordinal, so the order of FilterRule.Kind
                    // decides how these bytes read back.
                    out.writeByte(rule.kind().ordinal());
                    out.writeBoolean(rule.exclude());
                    out.writeUTF(rule.value());
                }
            }
        });
    }

    static FilterCard card(FilterCategory... categories) {
        return new FilterCard(FilterCard.VERSION, List.of(categories));
    }

    @Test
    void roundTripsCardAsV2Text() {
        FilterCard card = card(
                new FilterCategory("矿石", "minecraft:iron_ore", RuleText.parse(
                        "+tag:c:ores\n-item:minecraft:coal_ore\n+create_attribute:create:0a1b"), FilterCategory.Mode.ALL),
                new FilterCategory("b", "", RuleText.parse("+exact_item:exact:ff00\n+food:true"), FilterCategory.Mode.DENY));
        String text = CardWireCodec.encode(card);
        assertTrue(text.startsWith("v2:"));
        assertEquals(card, CardWireCodec.decode(text));
        // Null and empty text both decode to a blank card instead of failing.
        assertEquals(FilterCard.blank(), CardWireCodec.decode(null));
        assertEquals(FilterCard.blank(), CardWireCodec.decode(""));
    }

    @Test
    void readsV1TextAndUpgradesIt() {
        List<FilterRule> rules = RuleText.parse("+item:minecraft:stone\n-mod:create");
        FilterCard read = CardWireCodec.decode(v1(card(new FilterCategory("a", "minecraft:paper", rules, FilterCategory.Mode.DENY))));
        // v1 has no mode: the category comes back as ANY in a v2 card.
        assertEquals(card(new FilterCategory("a", "minecraft:paper", rules)), read);
        assertTrue(CardWireCodec.encode(read).startsWith("v2:"));
    }

    @Test
    void encodeRejectsTooManyCategoriesAndOversizeData() {
        List<FilterCategory> many = new ArrayList<>();
        // The <= bound makes MAX_PER_CARD + 1 categories, one past the limit.
        for (int i = 0; i <= FilterCard.MAX_PER_CARD; i++) many.add(new FilterCategory("c" + i, "", List.of()));
        assertThrows(IllegalArgumentException.class, () -> CardWireCodec.encode(new FilterCard(FilterCard.VERSION, many)));
        List<FilterRule> big = new ArrayList<>();
        // 62 rules of 256 characters each take 1 + 1 + 2 + 256 = 260 bytes, or 16120 bytes of rule
        // data in all, which the encoder refuses as too large.
        for (int i = 0; i < 62; i++) big.add(new FilterRule(FilterRule.Kind.MOD, "m".repeat(256), false));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> CardWireCodec.encode(card(new FilterCategory("a", "", big))));
        assertEquals("过滤卡配置过大", e.getMessage());
    }

    /** One category "a", icon "", mode at byte 12, rule count at 13-14, first rule kind at 15. */
    static String mutated(String prefix, Consumer<byte[]> change, int extra) {
        // substring(3) drops the "v2:" prefix before Base64 decoding. When extra is positive,
        // copyOf appends that many zero bytes.
        byte[] bytes = Base64.getDecoder().decode(CardWireCodec.encode(
                card(new FilterCategory("a", "", RuleText.parse("+item:minecraft:stone")))).substring(3));
        bytes = Arrays.copyOf(bytes, bytes.length + extra);
        change.accept(bytes);
        return prefix + Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Each row gives the text, whether the failure must be the UnsupportedDataException subtype
     * rather than plain corruption, and a fragment of the expected message. Setting byte 13 to 1
     * makes the rule count 0x0101 = 257, past 256. Setting byte 14 to 2 claims a second rule the
     * data lacks. Byte 9 set to a space leaves a blank name, and byte 6 set to 65 gives 65
     * categories.
     */
    static Stream<Arguments> rejected() {
        return Stream.of(
                Arguments.of("v3:AAAA", true, "不支持的配置版本"),
                Arguments.of("RSF2", false, "配置格式无效"),
                Arguments.of("v2:" + "A".repeat(21998), false, "数据长度超限"),
                Arguments.of("v2:" + "A".repeat(21900), false, "数据长度超限"),
                Arguments.of("v2:@@@@", false, "过滤卡数据无效"),
                Arguments.of(mutated("v2:", b -> b[0] = 0, 0), false, "不是过滤卡数据"),
                Arguments.of(mutated("v2:", b -> b[4] = 3, 0), true, "不支持的卡片版本 3"),
                Arguments.of(mutated("v1:", b -> { }, 0), true, "不支持的卡片版本 2"),
                Arguments.of(mutated("v2:", b -> b[6] = 65, 0), false, "分类数量超限"),
                Arguments.of(mutated("v2:", b -> b[12] = 3, 0), true, "未知模式 3"),
                Arguments.of(mutated("v2:", b -> b[13] = 1, 0), false, "规则数量无效"),
                Arguments.of(mutated("v2:", b -> b[15] = 11, 0), true, "未知规则类型 11"),
                Arguments.of(mutated("v2:", b -> { }, 1), false, "数据尾部包含多余内容"),
                Arguments.of(mutated("v2:", b -> b[9] = ' ', 0), false, "Category name"),
                Arguments.of(mutated("v2:", b -> b[14] = 2, 0), false, "过滤卡数据无效"));
    }

    @ParameterizedTest
    @MethodSource("rejected")
    void decodeRejectsUnsupportedAndCorruptText(String text, boolean unsupported, String reason) {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CardWireCodec.decode(text));
        // The message is passed as the failure text so a wrong subtype shows which check fired.
        assertEquals(unsupported, e instanceof CardWireCodec.UnsupportedDataException, e.getMessage());
        assertTrue(e.getMessage().contains(reason), e.getMessage());
    }
}
