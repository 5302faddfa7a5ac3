// Stand-in for Minecraft 1.21.1's ChatComponent: keeps the chat lines shown to the player.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> lines = new ArrayList<>();

    public void addMessage(Component message) {
        lines.add(message.getString());
    }

    /** Host: every line shown so far, oldest first. */
    public List<String> lines() {
        return lines;
    }
}
