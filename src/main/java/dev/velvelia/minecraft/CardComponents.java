/*
 * Reads, writes and copies the filter-card configuration string that an item stack holds in the
 * CARD_DATA component. Every operation first runs the raw value through CardReadResult.inspect, so
 * read, write and copy all go through requireCard before they touch the stack. The two report
 * methods turn an unreadable or oversized result into a chat line telling the player that the
 * stored data was kept.
 */
package dev.velvelia.minecraft;

import dev.velvelia.core.CardReadResult;
import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CardComponents {
    private CardComponents() {}

    public static CardReadResult inspect(ItemStack stack) {
        return CardReadResult.inspect(stack.get(MultiFilterMod.CARD_DATA.get()));
    }

    public static FilterCard read(ItemStack stack) {
        return inspect(stack).requireCard();
    }

    public static void write(ItemStack stack, FilterCard card) {
        CardReadResult result = inspect(stack);
        // The returned card is not used here; the call only checks the stored value before the
        // overwrite below.
        result.requireCard();
        String encoded = CardWireCodec.encode(card);
        stack.set(MultiFilterMod.CARD_DATA.get(), encoded);
    }

    public static void copyConfiguration(ItemStack source, ItemStack target) {
        CardReadResult from = inspect(source);
        // The source must hold at least one category and the target must read as a card with none.
        if (from.requireCard().categories().isEmpty() || !inspect(target).requireCard().categories().isEmpty()) {
            throw new IllegalArgumentException("复制需要配置来源和可读取的空白目标");
        }
        // The source's raw string is copied as it is rather than re-encoded, so the target keeps
        // the source's exact stored format.
        target.set(MultiFilterMod.CARD_DATA.get(), from.raw());
    }

    public static void reportReadStatus(Player player, ItemStack stack, String action) {
        if (stack.isEmpty()) return;
        CardReadResult result = inspect(stack);
        if (!result.readable()) {
            reportFailure(player, action, result.problem());
        } else if (result.migrationExceedsLimit()) {
            player.displayClientMessage(Component.literal(
                "过滤升级：旧版配置超过 v2 容量，已保留原格式用于" + action + "；"
                    + "仍可查看、使用和复制。保存若超限会被拒绝，原始配置已保留。"), false);
        }
    }

    public static void reportFailure(Player player, String action, String reason) {
        // A null reason falls back to the generic "invalid config" text.
        String detail = reason == null ? "配置无效" : reason;
        // Long reasons are cut to their first 160 characters plus an ellipsis; a 200-character
        // reason shows 160 and drops 40.
        if (detail.length() > 160) detail = detail.substring(0, 160) + "…";
        player.displayClientMessage(Component.literal(
            "过滤升级" + action + "失败：" + detail + "。原始配置已保留，未覆盖或清空。"), false);
    }
}
