package dev.velvelia.minecraft.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.velvelia.core.FilterRule.Kind;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class RuleClipboardTest {
    static String hex(String prefix, String snbt) {
        return prefix + HexFormat.of().formatHex(snbt.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void readsEveryRuleKindAndKeepsTheRawValue() {
        // A plain kind: fixed text, the readable "#" form next to the raw value.
        assertEquals("#c:ingots", RuleClipboard.value(Kind.TAG, "c:ingots"));
        assertEquals(List.of("排除：铁锭", "匹配拥有指定物品标签的物品", "标签：#c:ingots", "右键复制"),
                RuleClipboard.tooltip(Kind.TAG, "铁锭", "c:ingots", true));
        String tag = RuleClipboard.describe(Kind.TAG, "铁锭", "c:ingots", null);
        assertTrue(tag.contains("规则方向：候选词条（未添加）") && tag.contains("完整内部值：c:ingots")
                && tag.contains("可读值：#c:ingots"), tag);

        // Create in_tag: decoded, its tag shown; the registry id line stays out of the tooltip only.
        String inTag = hex("create:", "{attribute:{type:\"create:in_tag\",value:\"minecraft:planks\"}}");
        RuleClipboard.Details details = RuleClipboard.details(Kind.CREATE_ATTRIBUTE, inTag);
        assertEquals("物品标签", details.type());
        assertEquals(List.of("标签：#minecraft:planks", "属性注册 ID：create:in_tag"), details.readable());
        assertEquals("#minecraft:planks", RuleClipboard.value(Kind.CREATE_ATTRIBUTE, inTag));
        assertEquals(List.of("包含：木板", "匹配拥有指定物品标签的物品", "标签：#minecraft:planks", "右键复制"),
                RuleClipboard.tooltip(Kind.CREATE_ATTRIBUTE, "木板", inTag, false));
        String described = RuleClipboard.describe(Kind.CREATE_ATTRIBUTE, "木板", inTag, false);
        assertTrue(described.contains("属性注册 ID：create:in_tag") && described.contains("解析后的结构（SNBT）：")
                && described.contains("完整内部值：" + inTag) && described.contains("可读值：#minecraft:planks"), described);

        // A Create trait has no value: its meaning comes from the trait name.
        RuleClipboard.Details trait = RuleClipboard.details(Kind.CREATE_ATTRIBUTE,
                hex("create:", "{attribute:{type:\"create:damaged\"}}"));
        assertEquals("Create 物品特性", trait.type());
        assertEquals("已经损耗耐久", trait.meaning());

        // Exact items name their item; broken hex falls back to generic text but keeps the raw value.
        assertEquals(List.of("物品 ID：minecraft:diamond_sword"), RuleClipboard.details(Kind.EXACT_ITEM,
                hex("exact:", "{id:\"minecraft:diamond_sword\",count:1}")).readable());
        String broken = "create:7b61";
        assertEquals("Create 附属属性", RuleClipboard.details(Kind.CREATE_ATTRIBUTE, broken).type());
        assertEquals(broken, RuleClipboard.value(Kind.CREATE_ATTRIBUTE, broken));
        assertTrue(RuleClipboard.describe(Kind.CREATE_ATTRIBUTE, "?", broken, false).endsWith("完整内部值：" + broken));
    }
}
