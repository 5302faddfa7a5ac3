/*
 * Pushes the cards installed in a grid's filter slots from the server to the players who have that
 * grid's menu open. broadcastCardUpdate sends one slot's card, encoded by
 * SwapInstalledCardPayload.cardData, to each player whose open grid menu points at the same grid
 * object. onMenuOpen sends every slot to a single player when a grid menu opens. Each packet
 * carries the menu's containerId and the slot index, so the receiver can tell which menu and which
 * slot it updates.
 */
package dev.velvelia.minecraft.storage;

import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.CardComponents;
import dev.velvelia.minecraft.mixin.GridMenuAccessor;
import dev.velvelia.minecraft.network.InstalledCardDataPayload;
import dev.velvelia.minecraft.network.SwapInstalledCardPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "velvelia")
public final class InstalledCardEvents {
    private InstalledCardEvents() {
    }

    /**
     * Returns without sending anything unless grid is a block entity whose level is a ServerLevel,
     * so calls made on the client side do nothing.
     */
    public static void broadcastCardUpdate(Object grid, int filterIndex) {
        if (!(grid instanceof AbstractGridBlockEntity blockEntity)) {
            return;
        }
        if (!(blockEntity.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The cast relies on the grid block entity also implementing InstalledCardHolder.
        InstalledCardHolder holder = (InstalledCardHolder) blockEntity;
        ItemStack card = holder.rs2mf$getInstalledCard(filterIndex);
        String data = SwapInstalledCardPayload.cardData(card);

        for (ServerPlayer player : serverLevel.getServer().getPlayerList().getPlayers()) {
            // The comparison is by reference, so only players viewing this exact grid instance are
            // sent the packet.
            if (player.containerMenu instanceof AbstractGridContainerMenu menu
                && ((GridMenuAccessor) menu).rs2mf$getGrid() == grid) {
                CardComponents.reportReadStatus(player, card, "终端同步");
                PacketDistributor.sendToPlayer(player,
                    new InstalledCardDataPayload(menu.containerId, filterIndex, data));
            }
        }
    }

    @SubscribeEvent
    public static void onMenuOpen(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getContainer() instanceof AbstractGridContainerMenu menu)) {
            return;
        }
        Object grid = ((GridMenuAccessor) menu).rs2mf$getGrid();
        // Sends a packet for each slot from 0 to SLOT_COUNT - 1, including empty ones, so every
        // slot is set when the menu opens. A grid without the holder interface gets EMPTY for all
        // four slots.
        for (int i = 0; i < InstalledCardHolder.SLOT_COUNT; i++) {
            ItemStack card = grid instanceof InstalledCardHolder holder
                ? holder.rs2mf$getInstalledCard(i)
                : ItemStack.EMPTY;
            CardComponents.reportReadStatus(player, card, "终端同步");
            PacketDistributor.sendToPlayer(player,
                new InstalledCardDataPayload(menu.containerId, i, SwapInstalledCardPayload.cardData(card)));
        }
    }
}
