/*
 * Fixed pixel geometry for the card editor screen, measured from the screen's top-left corner: a
 * configuration band of CONFIG_HEIGHT across the top, then the inventory and rule panels side by
 * side below it. CardEditorMenu copies its slot origins from here, and screen code can use
 * controls() with the Rect hit tests to find the button under a point.
 */
package dev.velvelia.minecraft.menu;

import java.util.List;

public final class CardEditorLayout {
    public static final int WIDTH = 310;
    public static final int HEIGHT = 238;
    public static final int CONFIG_HEIGHT = 122;

    /**
     * The band below the 122-pixel configuration area starts at y 126, and the slot grid fits
     * inside it: nine 18-pixel columns from INVENTORY_X span x 15 to 177 within 8 to 184, and the
     * hotbar row ends at y 220, above the rect's bottom at 234.
     */
    public static final Rect INVENTORY = new Rect(8, 126, 176, 108);
    public static final Rect RULE_PANEL = new Rect(190, 126, 112, 108);
    public static final Rect RULE_LIST = new Rect(194, 146, 104, 70);
    public static final int INVENTORY_X = 15;
    public static final int INVENTORY_Y = 144;
    public static final int HOTBAR_Y = 202;
    public static final int REFERENCE_X = 17;
    public static final int REFERENCE_Y = 54;

    public static final Rect PREVIOUS = new Rect(8, 21, 18, 18);
    public static final Rect NAME = new Rect(30, 21, 204, 18);
    public static final Rect NEXT = new Rect(238, 21, 18, 18);
    public static final Rect NEW_CATEGORY = new Rect(262, 21, 18, 18);
    public static final Rect DELETE_CATEGORY = new Rect(284, 21, 18, 18);
    public static final Rect ATTRIBUTE = new Rect(42, 52, 208, 20);
    public static final Rect INCLUDE = new Rect(254, 52, 22, 20);
    public static final Rect EXCLUDE = new Rect(280, 52, 22, 20);
    public static final Rect ANY = new Rect(14, 92, 20, 20);
    public static final Rect ALL = new Rect(36, 92, 20, 20);
    public static final Rect DENY = new Rect(58, 92, 20, 20);
    public static final Rect FUZZY = new Rect(92, 92, 22, 20);
    public static final Rect ICON = new Rect(118, 92, 22, 20);
    public static final Rect CLEAR_RULES = new Rect(254, 92, 22, 20);
    public static final Rect SAVE = new Rect(280, 92, 22, 20);

    /**
     * Returns the 15 clickable rectangles in a fixed order, in a list that cannot be modified.
     */
    public static List<Rect> controls() {
        return List.of(PREVIOUS, NAME, NEXT, NEW_CATEGORY, DELETE_CATEGORY, ATTRIBUTE,
                INCLUDE, EXCLUDE, ANY, ALL, DENY, FUZZY, ICON, CLEAR_RULES, SAVE);
    }

    private CardEditorLayout() {
    }

    public record Rect(int x, int y, int width, int height) {
        public boolean contains(double px, double py) {
            // The test is half-open: the left and top edges count but the right and bottom do not,
            // so NAME (x 30, width 204) contains x 233.5 but not x 234.
            return px >= x && py >= y && px < x + width && py < y + height;
        }

        /**
         * The comparisons are strict, so rectangles that only share an edge do not intersect.
         */
        public boolean intersects(Rect other) {
            return x < other.x + other.width
                && x + width > other.x
                && y < other.y + other.height
                && y + height > other.y;
        }
    }
}
