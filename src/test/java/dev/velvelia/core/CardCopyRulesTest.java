/*
 * Checks that copying picks the one configured card out of a pair, whichever side it is on. The
 * result is null when both cards are configured, neither is, or one side is null.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CardCopyRulesTest {
    @Test
    void copiesOnlyWhenExactlyOneCardIsConfigured() {
        FilterCard configured = CardWireCodecTest.card(new FilterCategory("a", "", RuleText.parse("+mod:a")));
        FilterCard blank = FilterCard.blank();
        assertEquals(configured, CardCopyRules.copyConfiguration(configured, blank));
        assertEquals(configured, CardCopyRules.copyConfiguration(blank, configured));
        assertNull(CardCopyRules.copyConfiguration(configured, configured));
        assertNull(CardCopyRules.copyConfiguration(blank, blank));
        assertNull(CardCopyRules.copyConfiguration(configured, null));
    }
}
