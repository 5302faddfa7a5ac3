/*
 * Converts between the text form of rules and FilterRule lists. Each line that is not blank or a
 * "//" comment is a sign, a kind name, a colon and a value; for example, "-tag:minecraft:logs"
 * gives kind TAG with value "minecraft:logs". parse reports the 1-based number of the first bad
 * line. format writes the same shape back, one rule per line, with lowercase kind names.
 */
package dev.velvelia.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

public final class RuleText {
    private RuleText() {}

    public static List<FilterRule> parse(String text) {
        if (text == null) throw new IllegalArgumentException("规则不能为 null");
        List<FilterRule> rules = new ArrayList<>();
        int line = 0;
        // \R splits on any line break, and -1 keeps trailing empty pieces, so the count includes
        // blank and comment lines.
        for (String raw : text.split("\\R", -1)) {
            line++;
            String entry = raw.trim();
            if (entry.isBlank() || entry.startsWith("//")) continue;
            boolean exclude = entry.startsWith("-");
            if (!exclude && !entry.startsWith("+")) throw new IllegalArgumentException("第 " + line + " 行缺少 + 或 -");
            String body = entry.substring(1);
            int colon = body.indexOf(':');
            // Rejects both a missing colon and an empty kind name such as "+:x".
            if (colon <= 0) throw new IllegalArgumentException("第 " + line + " 行缺少规则类型");
            FilterRule.Kind kind;
            try {
                // Uppercasing makes kind names case-insensitive, so "create_attribute" gives
                // CREATE_ATTRIBUTE.
                kind = FilterRule.Kind.valueOf(body.substring(0, colon).toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("第 " + line + " 行未知类型");
            }
            try {
                rules.add(new FilterRule(kind, body.substring(colon + 1), exclude));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("第 " + line + " 行: " + e.getMessage());
            }
            // The limit is checked after each add, so parsing fails at the 257th rule.
            if (rules.size() > 256) {
                throw new IllegalArgumentException("一个分类最多 256 条规则");
            }
        }
        // Text with only blank or comment lines is rejected, although FilterCategory itself
        // accepts an empty rule list.
        if (rules.isEmpty()) throw new IllegalArgumentException("分类至少需要一条规则");
        return List.copyOf(rules);
    }

    public static String format(List<FilterRule> rules) {
        StringJoiner joiner = new StringJoiner("\n");
        for (FilterRule rule : rules) {
            // Comments and blank lines are not reproduced, only the rules in order.
            joiner.add((rule.exclude() ? "-" : "+") + rule.kind().name().toLowerCase(Locale.ROOT)
                    + ":" + rule.value());
        }
        return joiner.toString();
    }
}
