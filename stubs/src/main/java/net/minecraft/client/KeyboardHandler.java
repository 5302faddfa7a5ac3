// Stand-in for Minecraft 1.21.1's KeyboardHandler: the system clipboard, and whether shift is held.
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";
    /** Host: shift held down (Screen.hasShiftDown). */
    public boolean shiftDown;

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }
}
