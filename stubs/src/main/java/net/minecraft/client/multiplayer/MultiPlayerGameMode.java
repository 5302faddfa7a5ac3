// Stand-in for Minecraft 1.21.1's MultiPlayerGameMode: a right-click with an item and an inventory click run on the
// client, then (as the packet would) on the server twin: its held item's use, or its menu with the same id, which then
// sends its changes back.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult result = use(player, hand);
        use(((LocalPlayer) player).server, hand);
        return result;
    }

    private static InteractionResult use(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> holder = stack.getItem().use(player.level(), player, hand);
        if (holder.getObject() != stack) {
            player.setItemInHand(hand, holder.getObject());
        }
        return holder.getResult();
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (containerId != menu.containerId) {
            return;
        }
        menu.clicked(slotId, mouseButton, clickType, player);
        ServerPlayer server = ((LocalPlayer) player).server;
        AbstractContainerMenu serverMenu = server.containerMenu;
        if (serverMenu.containerId == containerId && serverMenu.stillValid(server)) {
            serverMenu.clicked(slotId, mouseButton, clickType, server);
            serverMenu.broadcastChanges();
        }
    }
}
