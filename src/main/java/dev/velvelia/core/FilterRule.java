/*
 * Holds one rule: a kind, a normalized value and an exclude flag. The constructor trims and
 * lowercases the value, then validates it by kind. CREATE_ATTRIBUTE and EXACT_ITEM need their
 * prefix followed by an even number of hex digits. Every other kind needs a registry-style id of
 * at most 256 characters. matches tests an item view field by field.
 */
package dev.velvelia.core;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public record FilterRule(FilterRule.Kind kind, String value, boolean exclude) {
    public enum Kind { MOD, ITEM, TAG, FOOD, DAMAGED, ENCHANTED, CREATE_ATTRIBUTE, FLUID, FLUID_TAG, DAMAGEABLE, EXACT_ITEM }

    public FilterRule {
        Objects.requireNonNull(kind); Objects.requireNonNull(value);
        // Normalizing first means " Minecraft:Stone " is stored and checked as "minecraft:stone".
        value = value.trim().toLowerCase(Locale.ROOT);
        // The digit count must be even and between 2 and 4096, so "create:abc" fails with 3
        // digits.
        boolean create = kind == Kind.CREATE_ATTRIBUTE && value.matches("create:[0-9a-f]{2,4096}")
                && (value.length() - "create:".length()) % 2 == 0;
        boolean exact = kind == Kind.EXACT_ITEM && value.matches("exact:[0-9a-f]{2,4096}")
                && (value.length() - "exact:".length()) % 2 == 0;
        // Flag kinds such as FOOD also need a non-empty, id-shaped value here, even though matches
        // does not read it.
        if (!(kind == Kind.CREATE_ATTRIBUTE || kind == Kind.EXACT_ITEM)) {
            if (value.isEmpty() || value.length() > 256
                    || !value.matches("[a-z0-9_.-]+(:[a-z0-9_./-]+)?")) {
                throw new IllegalArgumentException("Invalid registry ID: " + value);
            }
        } else if (!create && !exact) {
            throw new IllegalArgumentException("Invalid encoded attribute");
        }
        // Item, tag and fluid kinds need a namespace; a MOD rule must have none.
        if ((kind == Kind.ITEM || kind == Kind.TAG || kind == Kind.FLUID || kind == Kind.FLUID_TAG)
                && !value.contains(":")) {
            throw new IllegalArgumentException("Item/tag requires namespace:path");
        }
        if (kind == Kind.MOD && value.contains(":")) {
            throw new IllegalArgumentException("Mod rule requires namespace only");
        }
    }

    public boolean matches(ResourceView item) {
        return switch (kind) {
            // The appended colon means "create" matches "create:cogwheel" but not "createaddon:x".
            case MOD -> item.id().startsWith(value + ":");
            case ITEM -> item.id().equals(value);
            case TAG -> item.tags().contains(value);
            case FOOD -> item.food();
            case DAMAGED -> item.damaged();
            case ENCHANTED -> item.enchanted();
            // These kinds return false here because ResourceView has no field to test them
            // against.
            case CREATE_ATTRIBUTE, FLUID, FLUID_TAG, EXACT_ITEM -> false;
            case DAMAGEABLE -> item.damageable();
        };
    }

    public record ResourceView(String id, Set<String> tags, boolean food, boolean damaged, boolean enchanted,
            boolean damageable) {
        /** Constructor for contexts without item metadata; the flags stay false. */
        public ResourceView(String id, Set<String> tags) { this(id, tags, false, false, false, false); }
        /**
         * tags is copied into an unmodifiable set.
         */
        public ResourceView { Objects.requireNonNull(id); tags = Set.copyOf(tags); }
    }
}
