/*
 * Defines the filter card item: using it in the main hand on the server inspects the stored
 * configuration and opens the card editor menu. The tooltip shows the saved category count, or the
 * read problem when the data cannot be read. Opening sends the hotbar slot and the card's view
 * string to the client in the menu's extra data. That data is decoded through the factory that
 * MultiFilterMod registers.
 */
package dev.velvelia.minecraft;

import dev.velvelia.core.CardReadResult;
import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.minecraft.menu.CardEditorMenu;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class FilterCardItem extends Item {
    public FilterCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only main-hand use on the server opens the menu; the client and off-hand uses skip to
        // the sidedSuccess result.
        if (hand == InteractionHand.MAIN_HAND && player instanceof ServerPlayer serverPlayer) {
            ItemStack card = player.getMainHandItem();
            CardReadResult result = CardComponents.inspect(card);
            // Reporting runs before the readable check, so the player sees why the open failed as
            // well as any over-limit migration warning.
            CardComponents.reportReadStatus(player, card, "打开");
            if (!result.readable()) return InteractionResultHolder.fail(card);
            // The selected hotbar index is given to the server menu and written to the buffer, so
            // both sides locate the same card.
            int cardSlot = player.getInventory().selected;
            FilterCard prepared = result.requireCard().forEditing();
            String initial = result.viewData();
            serverPlayer.openMenu(new SimpleMenuProvider(
                (id, inventory, owner) -> new CardEditorMenu(id, inventory, cardSlot, card, prepared),
                Component.literal("过滤升级")),
                buffer -> {
                    // Write order (slot, then string) must match the order in which the
                    // client-side menu factory reads the buffer.
                    buffer.writeVarInt(cardSlot);
                    // The string is capped at CardWireCodec.MAX_ENCODED_CHARS, the same bound as
                    // the codec's encoded form.
                    buffer.writeUtf(initial, CardWireCodec.MAX_ENCODED_CHARS);
                });
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        CardReadResult result = CardComponents.inspect(stack);
        if (result.readable()) {
            lines.add(Component.literal(
                "已保存分类: " + result.requireCard().categories().size() + " / 64"));
        } else {
            lines.add(Component.literal(
                result.problem() + "；原始数据保留，编辑与覆盖已阻止"));
        }
        lines.add(Component.translatable("item.velvelia.filter_card.desc"));
    }
}
