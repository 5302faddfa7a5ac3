/*
 * Shortens text to a width budget by keeping its start and end around an ellipsis, measuring each
 * candidate with the supplied function.
 */
package dev.velvelia.minecraft.client;

import java.util.function.ToIntFunction;

public final class EditorText {
    /** Shortens text to the available width, keeping both ends and replacing the middle with an ellipsis. */
    public static String fit(
            String value,
            int availableWidth,
            ToIntFunction<String> measure) {
        if (measure.applyAsInt(value) <= availableWidth) return value;
        String marker = "…";
        if (measure.applyAsInt(marker) > availableWidth) return "";

        int total = value.codePointCount(0, value.length());
        // Works in code points so surrogate pairs stay whole; the prefix takes the extra one on an
        // odd count.
        int prefix = (total + 1) / 2;
        int suffix = total / 2;
        for (int budget = prefix + suffix; budget > 0; budget--) {
            String start = value.substring(0, value.offsetByCodePoints(0, prefix));
            String end = value.substring(value.offsetByCodePoints(value.length(), -suffix));
            String candidate = start + marker + end;
            if (measure.applyAsInt(candidate) <= availableWidth) return candidate;
            // Each round drops one code point from the wider side, the prefix on a tie. The loop
            // therefore empties both sides before falling back to the ellipsis alone.
            if (prefix > 0 && (suffix == 0 || measure.applyAsInt(start) >= measure.applyAsInt(end))) {
                prefix--;
            } else {
                suffix--;
            }
        }
        return marker;
    }

    private EditorText() {}
}
