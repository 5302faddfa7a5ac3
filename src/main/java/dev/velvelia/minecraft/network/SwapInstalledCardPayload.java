/*
 * Swaps the cursor stack with one installed-card slot of the grid behind the sender's open Refined
 * Storage grid menu. It then sends that slot's new contents to every player viewing the same grid.
 * The work runs on the server thread and returns with no effect on any failed check: a non-server
 * player, another menu type or id, an invalid menu, a slot out of range, a grid that is not an
 * InstalledCardHolder, or a cursor that is neither empty nor exactly one filter card.
 */
package dev.velvelia.minecraft.network;

import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.MultiFilterMod;
import dev.velvelia.minecraft.mixin.GridMenuAccessor;
import dev.velvelia.minecraft.storage.InstalledCardHolder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C->S：与网格内已安装的卡交换，光标上只允许空或单张过滤卡，取出的原卡回到光标。
 * 服务端在此校验数量/类型，并通知打开同一网格的玩家已装内容变化。
 */
public record SwapInstalledCardPayload(int menuId, int slot) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SwapInstalledCardPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("velvelia", "swap_installed_card"));

    public static final StreamCodec<ByteBuf, SwapInstalledCardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT,
            SwapInstalledCardPayload::menuId,
            ByteBufCodecs.VAR_INT,
            SwapInstalledCardPayload::slot,
            SwapInstalledCardPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SwapInstalledCardPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof final ServerPlayer player)) {
                return;
            }
            if (!(player.containerMenu instanceof final AbstractGridContainerMenu menu)) {
                return;
            }
            if (menu.containerId != payload.menuId() || !menu.stillValid(player)) {
                return;
            }

            final int slot = payload.slot();
            // The index comes from the client, so it is bounds-checked against SLOT_COUNT before
            // the holder is indexed.
            if (slot < 0 || slot >= InstalledCardHolder.SLOT_COUNT) {
                return;
            }
            final Object grid = ((GridMenuAccessor)menu).rs2mf$getGrid();
            if (!(grid instanceof final InstalledCardHolder holder)) {
                return;
            }

            final ItemStack cursor = menu.getCarried();
            // An empty cursor takes the card out. Otherwise the cursor must hold exactly one
            // filter card, so a slot never receives a stack or another item.
            if (!cursor.isEmpty() && (!cursor.is(MultiFilterMod.FILTER_CARD.get()) || cursor.getCount() != 1)) {
                return;
            }
            final ItemStack removed = holder.rs2mf$getInstalledCard(slot);
            holder.rs2mf$setInstalledCard(slot, cursor);
            // The removed stack goes to the cursor as a copy, and an empty slot leaves the cursor
            // as EMPTY. For example, placing a held card into an empty slot leaves the hand empty.
            menu.setCarried(removed.isEmpty() ? ItemStack.EMPTY : removed.copy());
            menu.broadcastChanges();

            // 已装内容变了：通知所有打开同一张网格的玩家（含本人）。
            for (final ServerPlayer viewer : player.server.getPlayerList().getPlayers()) {
                // Comparing the grid by identity picks viewers of this exact grid, not just any
                // grid of the same kind.
                if (!(viewer.containerMenu instanceof final AbstractGridContainerMenu viewerMenu)
                        || ((GridMenuAccessor)viewerMenu).rs2mf$getGrid() != grid) {
                    continue;
                }
                // Each viewer gets a read-status report, then the slot data tagged with that
                // viewer's own container id, since container ids differ per player.
                CardComponents.reportReadStatus(viewer, holder.rs2mf$getInstalledCard(slot), "终端同步");
                PacketDistributor.sendToPlayer(
                        viewer,
                        new InstalledCardDataPayload(
                                viewerMenu.containerId,
                                slot,
                                cardData(holder.rs2mf$getInstalledCard(slot))
                        )
                );
            }
        });
    }

    /** 空槽返回空串，否则返回卡的查看数据。 */
    public static String cardData(final ItemStack installed) {
        if (installed.isEmpty()) {
            return "";
        }
        return CardComponents.inspect(installed).viewData();
    }
}
