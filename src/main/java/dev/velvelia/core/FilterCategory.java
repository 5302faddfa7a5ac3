/*
 * Holds a named, iconed group of rules and decides whether an item belongs to it. Any excluding
 * rule that hits rejects the item outright. Otherwise the including rules are combined by mode:
 * ANY needs one hit, ALL needs every hit and DENY needs none.
 */
package dev.velvelia.core;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public record FilterCategory(String name, String iconItemId, List<FilterRule> rules,
                             FilterCategory.Mode mode) {
    public enum Mode { ANY, ALL, DENY }

    public FilterCategory(String name, String iconItemId, List<FilterRule> rules) {
        // The default mode is ANY, which has ordinal 0, the same mode v1 decoding assigns.
        this(name, iconItemId, rules, Mode.ANY);
    }

    public FilterCategory {
        Objects.requireNonNull(name); Objects.requireNonNull(iconItemId); Objects.requireNonNull(mode);
        // A blank name or one longer than 32 characters is rejected.
        if (name.isBlank() || name.length() > 32) {
            throw new IllegalArgumentException("Category name must be 1..32 characters");
        }
        if (iconItemId.length() > 256) throw new IllegalArgumentException("Icon ID too long");
        rules = List.copyOf(rules);
        if (rules.size() > 256) throw new IllegalArgumentException("Too many rules");
    }

    public boolean matches(FilterRule.ResourceView item) {
        return matches(rule -> rule.matches(item));
    }

    public boolean matches(Predicate<FilterRule> matcher) {
        // No rules never matches, but a list made only of exclusions matches anything that none of
        // them hit.
        if (rules.isEmpty()) return false;
        boolean include = false;
        boolean any = false;
        boolean all = true;
        for (FilterRule rule : rules) {
            boolean hit = matcher.test(rule);
            if (rule.exclude()) {
                if (hit) return false;
                continue;
            }
            include = true;
            any |= hit;
            all &= hit;
        }
        if (!include) return true;
        // For rules +tag a, +item b and -mod c, an item with tag a but a different id gives
        // any=true and all=false, so it matches in ANY, fails in ALL and fails in DENY.
        return switch (mode) {
            case ALL -> all;
            case DENY -> !any;
            case ANY -> any;
        };
    }
}
