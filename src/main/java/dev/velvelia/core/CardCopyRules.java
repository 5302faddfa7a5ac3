/*
 * Decides the direction of a card-to-card copy: a copy of the configured card is returned only
 * when exactly one of the two has categories.
 */
package dev.velvelia.core;

public final class CardCopyRules {
    private CardCopyRules() {}

    public static FilterCard copyConfiguration(FilterCard first, FilterCard second) {
        if (first == null || second == null) return null;
        boolean firstConfigured = !first.categories().isEmpty();
        boolean secondConfigured = !second.categories().isEmpty();
        // Both configured or both blank is ambiguous, so null is returned.
        if (firstConfigured == secondConfigured) return null;
        return (firstConfigured ? first : second).copy();
    }
}
