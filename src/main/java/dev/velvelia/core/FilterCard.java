/*
 * Holds an ordered category list and accepts only data version 2. Construction copies the list
 * into an unmodifiable one, and every edit returns a new card.
 */
package dev.velvelia.core;

import java.util.ArrayList;
import java.util.List;

public record FilterCard(int dataVersion, List<FilterCategory> categories) {
    public static final int VERSION = 2;
    public static final int MAX_CATEGORIES = 256;
    /**
     * Construction allows up to 256 categories, but withCategory and the codec stop at 64.
     */
    public static final int MAX_PER_CARD = 64;

    public FilterCard {
        if (dataVersion != VERSION) throw new IllegalArgumentException("Unsupported card data version " + dataVersion);
        categories = List.copyOf(categories);
        if (categories.size() > MAX_CATEGORIES) throw new IllegalArgumentException("Too many categories");
    }

    public static FilterCard blank() {
        return new FilterCard(VERSION, List.of());
    }

    /** Provides one editable category while preserving an existing configuration. */
    public FilterCard forEditing() {
        // A blank card gains one default category with no rules so the editor has something to
        // show; a non-empty card is returned as is.
        return categories.isEmpty()
                ? withCategory(new FilterCategory("分类1", "minecraft:paper", List.of()))
                : this;
    }

    public FilterCard copy() {
        return new FilterCard(dataVersion, categories);
    }

    public FilterCard withCategory(FilterCategory category) {
        ArrayList<FilterCategory> copy = new ArrayList<>(categories);
        // The limit is checked against the old size, so a card that already has 64 categories
        // rejects a 65th.
        if (categories.size() >= MAX_PER_CARD) throw new IllegalArgumentException("卡片最多 " + MAX_PER_CARD + " 个分类");
        copy.add(category);
        return new FilterCard(VERSION, copy);
    }
}
