/*
 * Exercises the card editing operations, each of which returns a new card: adding, replacing,
 * moving and removing categories, and refusing bad rule text or a category past the card's limit.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class CardEditorTest {
    static List<String> names(FilterCard card) {
        return card.categories().stream().map(FilterCategory::name).toList();
    }

    @Test
    void addsReplacesRemovesAndMovesCategories() {
        FilterCard card = CardWireCodecTest.card(new FilterCategory("a", "", RuleText.parse("+mod:a"), FilterCategory.Mode.DENY));
        card = CardEditor.add(card, "b", "minecraft:stone", "+item:minecraft:stone");
        card = CardEditor.add(card, "c", "", "-mod:c");
        assertEquals(List.of("a", "b", "c"), names(card));
        // replace changes the name, icon and rules at index 0 but keeps the DENY mode of the
        // category it replaces.
        card = CardEditor.replace(card, 0, "x", "minecraft:dirt", "+tag:c:dirt");
        assertEquals(new FilterCategory("x", "minecraft:dirt", RuleText.parse("+tag:c:dirt"), FilterCategory.Mode.DENY),
                card.categories().get(0));
        // Each move starts from the same unchanged card, [x, b, c]. Moving index 0 to 2 gives [b,
        // c, x], and moving 2 to 0 gives [c, x, b].
        assertEquals(List.of("b", "c", "x"), names(CardEditor.move(card, 0, 2)));
        assertEquals(List.of("c", "x", "b"), names(CardEditor.move(card, 2, 0)));
        assertEquals(List.of("x", "c"), names(CardEditor.remove(card, 1)));
    }

    @Test
    void refusesBadRulesAndThe65thCategory() {
        FilterCard card = FilterCard.blank();
        // The rule line lacks its leading + or -, so parsing fails before anything is added.
        assertThrows(IllegalArgumentException.class, () -> CardEditor.add(FilterCard.blank(), "a", "", "item:x:y"));
        // Fills the card to exactly MAX_PER_CARD categories, so the next add is the first one over
        // the limit.
        for (int i = 0; i < FilterCard.MAX_PER_CARD; i++) card = CardEditor.add(card, "c" + i, "", "+food:true");
        FilterCard full = card;
        assertThrows(IllegalArgumentException.class, () -> CardEditor.add(full, "more", "", "+food:true"));
    }
}
