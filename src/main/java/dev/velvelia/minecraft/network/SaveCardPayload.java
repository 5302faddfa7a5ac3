/*
 * Receives an edited, encoded filter card from the editor and writes it back to the card being
 * edited, on the server thread. The packet is dropped silently unless the sender's open menu is a
 * still-valid CardEditorMenu with the same id, holding a filter card. An unreadable original or a
 * decode failure is reported to the player, and nothing is written.
 */
package dev.velvelia.minecraft.network;

import dev.velvelia.core.CardReadResult;
import dev.velvelia.core.CardWireCodec;
import dev.velvelia.core.FilterCard;
import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.menu.CardEditorMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C->S：编辑器把编辑后的卡提交到服务端，服务端校验后写回卡上。
 *
 * <p>载荷是已编码的过滤卡；写回前一律先经 {@link CardWireCodec#decode} 校验。</p>
 */
public record SaveCardPayload(int menuId, String data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SaveCardPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("velvelia", "save_card"));

    public static final StreamCodec<ByteBuf, SaveCardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            SaveCardPayload::menuId,
            ByteBufCodecs.STRING_UTF8,
            SaveCardPayload::data,
            SaveCardPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SaveCardPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Matching the container id makes a late packet for a closed or replaced editor do
            // nothing.
            if (!(context.player() instanceof final ServerPlayer player) || !(player.containerMenu instanceof final CardEditorMenu menu)
                    || menu.containerId != payload.menuId() || !menu.stillValid(player)) {
                return;
            }

            final ItemStack hand = menu.editingCard();
            if (!hand.is(MultiFilterMod.FILTER_CARD.get())) {
                return;
            }
            // The card being replaced must itself be readable. Otherwise the problem is reported
            // under the save action and its stored data stays as it was.
            final CardReadResult original = CardComponents.inspect(hand);
            if (!original.readable()) {
                CardComponents.reportFailure(player, "保存", original.problem());
                return;
            }
            try {
                // If decode throws, write is never reached and the card keeps its old data. The
                // exception message becomes the failure report instead.
                final FilterCard card = CardWireCodec.decode(payload.data());
                CardComponents.write(hand, card);
                // Marking the inventory changed and broadcasting the menu push the rewritten stack
                // to the client before the editor is closed.
                player.getInventory().setChanged();
                menu.broadcastChanges();
                player.closeContainer();
            } catch (final IllegalArgumentException exception) {
                CardComponents.reportFailure(player, "保存", exception.getMessage());
            }
        });
    }
}
