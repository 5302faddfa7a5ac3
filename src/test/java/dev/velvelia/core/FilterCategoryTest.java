/*
 * Table-driven checks of category matching under the three modes, of how each rule kind normalises
 * or refuses its value, and of the limits on category names.
 */
package dev.velvelia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FilterCategoryTest {
    /**
     * Rows read mode, rule text, item id, expected. ANY needs one positive rule to hit, ALL needs
     * every one, and DENY matches when none hits. An exclude rule that hits makes the result false
     * in every mode. With only exclude rules, ANY matches anything they miss. mod:minecraft does
     * not match minecraftx:stone.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', nullValues = "none", value = {
            "ANY  | '+item:minecraft:stone\n+item:minecraft:dirt'    | minecraft:dirt   | true",
            "ANY  | +item:minecraft:stone                            | minecraft:apple  | false",
            "ALL  | '+mod:minecraft\n+tag:c:stones'                  | minecraft:stone  | true",
            "ALL  | '+mod:minecraft\n+tag:c:stones'                  | minecraft:dirt   | false",
            "DENY | +item:minecraft:stone                            | minecraft:dirt   | true",
            "DENY | +item:minecraft:stone                            | minecraft:stone  | false",
            "ANY  | '+mod:minecraft\n-item:minecraft:stone'          | minecraft:stone  | false",
            "DENY | '+item:minecraft:dirt\n-tag:c:stones'            | minecraft:stone  | false",
            "ANY  | -item:minecraft:stone                            | minecraft:dirt   | true",
            "DENY | none                                             | minecraft:dirt   | false",
            "ANY  | +mod:minecraft                                   | minecraftx:stone | false",
            "ANY  | '+food:true\n+enchanted:true'                    | minecraft:apple  | true",
            "ANY  | +damageable:true                                 | minecraft:iron_pickaxe | true"})
    void matchesByModeAndExcludeRules(FilterCategory.Mode mode, String rules, String id, boolean expected) {
        // The none marker arrives as null and becomes an empty rule list, and DENY with no rules
        // still does not match.
        FilterCategory category = new FilterCategory("c", "", rules == null ? List.of() : RuleText.parse(rules), mode);
        // Only minecraft:stone carries the c:stones tag. The third flag is set for ids ending in
        // apple and the sixth for ids ending in pickaxe, which the last two rows rely on.
        Set<String> tags = id.equals("minecraft:stone") ? Set.of("c:stones") : Set.of();
        assertEquals(expected, category.matches(new FilterRule.ResourceView(id, tags, id.endsWith("apple"), false, false, id.endsWith("pickaxe"))));
    }

    /**
     * Rows read kind, input, stored value, where an empty stored value means the constructor must
     * throw. Item ids are trimmed and lower-cased, and CREATE_ATTRIBUTE hex is lower-cased. MOD
     * takes no colon, and a tag's slash may sit only in the path. Three hex digits are refused
     * where four are kept, and EXACT_ITEM needs the exact: prefix.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "ITEM             | ' Minecraft:Stone '     | minecraft:stone",
            "TAG              | c:ores/iron             | c:ores/iron",
            "MOD              | create                  | create",
            "CREATE_ATTRIBUTE | create:0A1B             | create:0a1b",
            "EXACT_ITEM       | exact:ff                | exact:ff",
            "ITEM             | stone                   | ",
            "MOD              | minecraft:stone         | ",
            "TAG              | c/ores:iron             | ",
            "CREATE_ATTRIBUTE | create:abc              | ",
            "EXACT_ITEM       | create:0a               | "})
    void validatesRuleValues(FilterRule.Kind kind, String value, String stored) {
        if (stored != null) assertEquals(stored, new FilterRule(kind, value, false).value());
        else assertThrows(IllegalArgumentException.class, () -> new FilterRule(kind, value, false));
    }

    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {"' '", "123456789012345678901234567890123"})
    void refusesBlankOrOverlongCategoryNames(String name) {
        assertThrows(IllegalArgumentException.class, () -> new FilterCategory(name, "", List.of()));
    }
}
