// Stand-in for Minecraft 1.21.1's Rect2i: a plain integer rectangle; the stand-in reads none of it.
package net.minecraft.client.renderer;

public class Rect2i {
    public Rect2i(int x, int y, int width, int height) {
    }
}
