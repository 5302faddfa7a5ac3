/*
 * Checks the card's tooltip in a running game. It is a title line, then either the saved category
 * count out of 64 or the reason the stored text cannot be used, then the fixed description.
 */
package dev.velvelia.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.velvelia.core.FilterCard;
import dev.velvelia.core.FilterCategory;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Game;
import standin.host.PlayerHost;

class CardTooltipTest {
    private static final String DESC = "右键编辑分类规则，装入网格后按分类筛选";

    @TempDir
    Path dir;

    /** The player holds the card and hovers the client's copy of it, as the inventory screen does. */
    private static List<String> hover(Game.Joined player, ItemStack card) {
        // Reading back from inventory slot 0 after the give means the tooltip comes from the stack
        // that reached the player, so the stored data must survive the transfer.
        PlayerHost.give(player, 0, card);
        ItemStack shown = player.player().getInventory().getItem(0);
        List<String> lines = new java.util.ArrayList<>();
        player.act(() -> shown.getTooltipLines(Item.TooltipContext.of(player.minecraft().level), player.player(),
            TooltipFlag.NORMAL).stream().map(Component::getString).forEach(lines::add));
        return lines;
    }

    private static ItemStack card(String stored) {
        ItemStack card = new ItemStack(MultiFilterMod.FILTER_CARD.get());
        // Null leaves the data component unset. Any other text is stored raw, even if it is not
        // card text.
        if (stored != null) card.set(MultiFilterMod.CARD_DATA.get(), stored);
        return card;
    }

    @Test
    void tooltipCountsCategoriesOrNamesTheProblemThenTheDescription() {
        Game.Joined player = Game.start(dir).join("Alex");
        assertEquals(List.of("过滤升级", "已保存分类: 0 / 64", DESC), hover(player, card(null)));

        ItemStack three = card(null);
        // Written through CardComponents, so the stored text is whatever the encoder produces for
        // three categories.
        CardComponents.write(three, FilterCard.blank()
            .withCategory(new FilterCategory("石头", "minecraft:stone", List.of()))
            .withCategory(new FilterCategory("食物", "minecraft:apple", List.of()))
            .withCategory(new FilterCategory("工具", "minecraft:diamond_sword", List.of())));
        assertEquals(List.of("过滤升级", "已保存分类: 3 / 64", DESC), hover(player, three));

        // Unreadable text and an unknown version both show their problem with the same suffix in
        // place of a count.
        assertEquals(List.of("过滤升级", "损坏配置：配置格式无效；原始数据保留，编辑与覆盖已阻止", DESC),
            hover(player, card("not card text")));
        assertEquals(List.of("过滤升级", "未知版本或词条：不支持的配置版本；原始数据保留，编辑与覆盖已阻止", DESC),
            hover(player, card("v9:AAAA")));
    }
}
