/*
 * Applies add, replace, remove and reorder edits by copying the category list, changing the copy
 * and building a new card, so the input card is never modified. Rule text is parsed by
 * RuleText.parse first, so malformed text throws before any card is built. Out-of-range indexes
 * throw from the list.
 */
package dev.velvelia.core;

import java.util.ArrayList;
import java.util.List;

/** Pure card-editing operations. */
public final class CardEditor {
    private CardEditor() {}

    public static FilterCard add(FilterCard card, String name, String icon, String rawRules) {
        return card.withCategory(new FilterCategory(name, icon, RuleText.parse(rawRules)));
    }

    public static FilterCard replace(FilterCard card, int index, String name, String icon, String rawRules) {
        List<FilterCategory> categories = new ArrayList<>(card.categories());
        // The category's existing mode is kept, because the name, icon and rule text carry no
        // mode.
        categories.set(index, new FilterCategory(name, icon, RuleText.parse(rawRules), categories.get(index).mode()));
        return new FilterCard(FilterCard.VERSION, categories);
    }

    public static FilterCard remove(FilterCard card, int index) {
        List<FilterCategory> categories = new ArrayList<>(card.categories());
        categories.remove(index);
        return new FilterCard(FilterCard.VERSION, categories);
    }

    public static FilterCard move(FilterCard card, int from, int to) {
        List<FilterCategory> categories = new ArrayList<>(card.categories());
        // Because the removal happens first, `to` counts positions in the shortened list: for
        // [A,B,C] with from 0 and to 2, removing A leaves [B,C], and inserting at 2 gives [B,C,A].
        categories.add(to, categories.remove(from));
        return new FilterCard(FilterCard.VERSION, categories);
    }
}
