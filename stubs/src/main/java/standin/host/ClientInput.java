// Host actions for the current client (Minecraft.getInstance()): mouse press, release, click, right-click, shift-click, drag and scroll
// at screen coordinates, typed text and key presses to its screen, a client tick, and a frame drawn with what it showed.
package standin.host;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public final class ClientInput {
    private ClientInput() {
    }

    private static Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    public static void press(double x, double y, int button) {
        screen().mouseClicked(x, y, button);
    }

    /** Releases over the screen open now (a press may have opened another). */
    public static void release(double x, double y, int button) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null) {
            screen.mouseReleased(x, y, button);
        }
    }

    public static void click(double x, double y, int button) {
        press(x, y, button);
        release(x, y, button);
    }

    public static void click(double x, double y) {
        click(x, y, 0);
    }

    public static void rightClick(double x, double y) {
        click(x, y, 1);
    }

    public static void shiftClick(double x, double y) {
        Minecraft.getInstance().keyboardHandler.shiftDown = true;
        try {
            click(x, y, 0);
        } finally {
            Minecraft.getInstance().keyboardHandler.shiftDown = false;
        }
    }

    /** The mouse moves by (dx, dy) to (x, y) with the button held, as the game's mouse handler reports a drag. */
    public static boolean drag(double x, double y, int button, double dx, double dy) {
        return screen().mouseDragged(x, y, button, dx, dy);
    }

    /** A wheel step: positive scrolls up, negative down. */
    public static void scroll(double x, double y, double amount) {
        screen().mouseScrolled(x, y, 0, amount);
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) {
            screen().charTyped(c, 0);
        }
    }

    /** A GLFW key code, e.g. 259 backspace, 256 escape, 69 E. */
    public static void key(int keyCode) {
        screen().keyPressed(keyCode, 0, 0);
    }

    public static void tick() {
        Minecraft.getInstance().tick();
    }

    /** Draws a frame with the mouse at (x, y); the result holds every string, item, fill and tooltip drawn. */
    public static GuiGraphics render(int x, int y) {
        return Minecraft.getInstance().render(x, y);
    }
}
