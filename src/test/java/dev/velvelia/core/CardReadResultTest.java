/*
 * Covers how stored card text is classed as empty, valid, unknown or corrupt, which text the
 * editor is given for each case, and when an older-layout card would no longer fit once rewritten
 * in the current layout.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CardReadResultTest {
    static final FilterCard CARD = CardWireCodecTest.card(
            new FilterCategory("a", "minecraft:stone", RuleText.parse("+mod:minecraft")));

    @Test
    void inspectClassifiesStoredData() {
        assertEquals(CardReadResult.State.EMPTY, CardReadResult.inspect(null).state());
        CardReadResult valid = CardReadResult.inspect(CardWireCodec.encode(CARD));
        assertEquals(CardReadResult.State.VALID, valid.state());
        assertEquals(CARD, valid.requireCard());
        // An unrecognised version prefix counts as UNKNOWN. A v2 prefix with a body that does not
        // decode counts as CORRUPT instead, and only the corrupt result refuses requireCard.
        CardReadResult unknown = CardReadResult.inspect("v9:AAAA");
        assertEquals(CardReadResult.State.UNKNOWN, unknown.state());
        assertEquals("未知版本或词条：不支持的配置版本", unknown.problem());
        CardReadResult corrupt = CardReadResult.inspect("v2:@@@@");
        assertEquals(CardReadResult.State.CORRUPT, corrupt.state());
        assertTrue(corrupt.problem().startsWith("损坏配置：过滤卡数据无效"), corrupt.problem());
        assertFalse(corrupt.readable());
        assertThrows(IllegalArgumentException.class, corrupt::requireCard);
    }

    @Test
    void viewDataGivesEditableOrKeptText() {
        // Empty stored text yields a starter card with one category rather than a blank card.
        FilterCard starter = CardWireCodec.decode(CardReadResult.inspect("").viewData());
        assertEquals(List.of("分类1"), starter.categories().stream().map(FilterCategory::name).toList());
        String legacy = CardWireCodecTest.v1(CARD);
        // Legacy and unknown text come back unchanged rather than re-encoded, while text longer
        // than MAX_ENCODED_CHARS is given as empty.
        assertEquals(legacy, CardReadResult.inspect(legacy).viewData());
        assertEquals("v9:AAAA", CardReadResult.inspect("v9:AAAA").viewData());
        assertEquals("", CardReadResult.inspect("x".repeat(CardWireCodec.MAX_ENCODED_CHARS + 1)).viewData());
    }

    @Test
    void migrationExceedsLimitOnlyForV1DataTooBigForV2() {
        // v1 bytes: 7 header + 7 for category "a" with icon "" + 4 + length per MOD rule = exactly MAX_BYTES.
        List<FilterRule> rules = new ArrayList<>();
        // Each rule takes 4 bytes plus its value length, capped at 256, until the budget is spent.
        // For example, with 300 bytes left, a 256-character rule uses 260 and a 36-character rule
        // uses the last 40.
        for (int left = CardWireCodec.MAX_BYTES - 14; left > 0; left -= 4 + Math.min(256, left - 4)) {
            rules.add(new FilterRule(FilterRule.Kind.MOD, "m".repeat(Math.min(256, left - 4)), false));
        }
        CardReadResult full = CardReadResult.inspect(CardWireCodecTest.v1(
                CardWireCodecTest.card(new FilterCategory("a", "", rules))));
        assertEquals(CardReadResult.State.VALID, full.state());
        // The current layout adds a mode byte per category, so this single-category card needs
        // MAX_BYTES + 1 bytes once rewritten, and the flag is set.
        assertTrue(full.migrationExceedsLimit());
        assertFalse(CardReadResult.inspect(CardWireCodecTest.v1(CARD)).migrationExceedsLimit());
        assertFalse(CardReadResult.inspect(CardWireCodec.encode(CARD)).migrationExceedsLimit());
    }
}
