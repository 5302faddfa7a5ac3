/*
 * Checks the line-based rule text: one signed kind:value per line, with blank and // comment lines
 * skipped, and parse errors that name the offending line.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class RuleTextTest {
    @Test
    void parsesSignedLinesSkippingBlanksAndCommentsAndFormatsBack() {
        // Mixes CRLF, a blank line, an indented comment and padding. The expected TAG rule shows
        // that kind names are read case-insensitively and values are lower-cased.
        List<FilterRule> rules = RuleText.parse("+item:minecraft:stone\r\n\n  // note\n  -TAG:C:Ores/Iron  \n+create_attribute:create:0A1b");
        assertEquals(List.of(
                new FilterRule(FilterRule.Kind.ITEM, "minecraft:stone", false),
                new FilterRule(FilterRule.Kind.TAG, "c:ores/iron", true),
                new FilterRule(FilterRule.Kind.CREATE_ATTRIBUTE, "create:0a1b", false)), rules);
        // Formatting the rules and parsing them again must give the same list.
        assertEquals(rules, RuleText.parse(RuleText.format(rules)));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "'\n// c\nitem:minecraft:stone'   | 第 3 行缺少 + 或 -",
            "'+item:minecraft:stone\n+:x'     | 第 2 行缺少规则类型",
            "+stone                           | 第 1 行缺少规则类型",
            "'\n\n-colour:red'                | 第 3 行未知类型",
            "'+mod:a\n+item:stone'            | 第 2 行: Item/tag requires namespace:path",
            "'// only a comment\n  '          | 分类至少需要一条规则"})
    void rejectsBadLinesNamingTheLine(String text, String message) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, () -> RuleText.parse(text)).getMessage());
    }

    @Test
    void rejectsTheRuleAfter256() {
        // 257 lines fail and 256 pass, so 256 is the inclusive maximum.
        String text = "+food:true\n".repeat(257);
        assertEquals("一个分类最多 256 条规则",
                assertThrows(IllegalArgumentException.class, () -> RuleText.parse(text)).getMessage());
        assertEquals(256, RuleText.parse("+food:true\n".repeat(256)).size());
    }
}
