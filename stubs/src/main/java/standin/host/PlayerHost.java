// Host actions for a joined player: give an item into an inventory slot, and select a hotbar slot (the client
// selects it and tells the server, as the number key does).
package standin.host;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PlayerHost {
    private PlayerHost() {
    }

    /** Puts the stack into the server player's inventory slot (0..8 hotbar, 40 off hand); the client gets it synced. */
    public static void give(Game.Joined joined, int slot, ItemStack stack) {
        ServerPlayer player = joined.serverPlayer();
        player.getInventory().setItem(slot, stack);
        player.containerMenu.broadcastChanges();
    }

    public static void select(Game.Joined joined, int hotbarSlot) {
        joined.player().getInventory().selected = hotbarSlot;
        joined.serverPlayer().getInventory().selected = hotbarSlot;
    }
}
