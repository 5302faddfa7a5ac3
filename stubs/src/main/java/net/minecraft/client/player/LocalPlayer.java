// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's player; its messages go to its client's chat, and closing its
// menu closes the server twin's (as the packet would) and the screen.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;
    /** Host: the server player this client player stands for. */
    public ServerPlayer server;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        if (!overlay) {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    @Override
    public void closeContainer() {
        if (server != null && server.containerMenu.containerId == containerMenu.containerId) {
            server.doCloseContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
