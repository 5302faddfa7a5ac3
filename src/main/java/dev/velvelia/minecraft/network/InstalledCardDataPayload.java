/*
 * Carries one installed card's encoded data from server to client, keyed by the viewer's menu id
 * and slot. SwapInstalledCardPayload builds one for each viewer of a grid, and the client handler
 * stores it in ClientCardState.
 */
package dev.velvelia.minecraft.network;

import dev.velvelia.minecraft.client.ClientCardState;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S->C：网格已安装槽里的卡内容，推给打开该网格的玩家，交由 {@link ClientCardState} 记录。
 */
public record InstalledCardDataPayload(int menuId, int slot, String encodedCard) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<InstalledCardDataPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("velvelia", "installed_card_data"));

    /**
     * The fields go on the wire in this order: menu id and slot as var-ints, then the card string
     * as UTF-8. The sender passes an empty string for an empty slot.
     */
    public static final StreamCodec<ByteBuf, InstalledCardDataPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            InstalledCardDataPayload::menuId,
            ByteBufCodecs.VAR_INT,
            InstalledCardDataPayload::slot,
            ByteBufCodecs.STRING_UTF8,
            InstalledCardDataPayload::encodedCard,
            InstalledCardDataPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final InstalledCardDataPayload payload, final IPayloadContext context) {
        // Payload handlers may run off the main thread, so the state update is queued onto the
        // client's main thread instead of being applied here.
        context.enqueueWork(() -> ClientCardState.update(payload.menuId(), payload.slot(), payload.encodedCard()));
    }
}
