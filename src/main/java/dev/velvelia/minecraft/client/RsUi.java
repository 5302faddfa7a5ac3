/*
 * Drawing helpers for Refined Storage textures and vanilla creative-tab sprites used by this mod's
 * screens. id builds resource locations in the Refined Storage namespace. panel stretches the
 * filter texture's border to any size. iconTab draws category tabs from 26 by 32 tab sprites, with
 * special cases for the tab at the terminal's right edge and for the selected tab's bottom edge.
 */
package dev.velvelia.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class RsUi {
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("refinedstorage", path);
    }

    public static final ResourceLocation FILTER =
            id("textures/gui/generic_filter.png");

    public static final ResourceLocation TAB_SELECTED =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_selected_2");
    public static final ResourceLocation TAB_SELECTED_LEFT =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_selected_1");
    public static final ResourceLocation TAB_SELECTED_RIGHT =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_selected_7");
    public static final ResourceLocation TAB_UNSELECTED =
            ResourceLocation.withDefaultNamespace("container/creative_inventory/tab_top_unselected_2");

    private RsUi() {
    }

    /**
     * Draws a scalable panel using the 4-pixel border of the filter texture.
     */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        // Fills the interior with flat gray first. The eight border pieces come from a 176 by 137
        // region, with corners at u 0 or 172 and v 0 or 133, and the edges are stretched between
        // them.
        g.fill(x + 4, y + 4, x + w - 4, y + h - 4, 0xFFC6C6C6);
        part(g, x, y, 4, 4, 0, 0, 4, 4);
        part(g, x + w - 4, y, 4, 4, 172, 0, 4, 4);
        part(g, x, y + h - 4, 4, 4, 0, 133, 4, 4);
        part(g, x + w - 4, y + h - 4, 4, 4, 172, 133, 4, 4);
        part(g, x + 4, y, w - 8, 4, 4, 0, 168, 4);
        part(g, x + 4, y + h - 4, w - 8, 4, 4, 133, 168, 4);
        part(g, x, y + 4, 4, h - 8, 0, 4, 4, 129);
        part(g, x + w - 4, y + 4, 4, h - 8, 172, 4, 4, 129);
    }

    private static void part(GuiGraphics g, int x, int y, int w, int h,
                             int u, int v, int sw, int sh) {
        // Scales the sw by sh source region to w by h, treating the texture as 256 by 256.
        g.blit(FILTER, x, y, w, h, u, v, sw, sh, 256, 256);
    }

    /**
     * Draws Refined Storage's slot sprite around an item position.
     */
    public static void slot(GuiGraphics g, int x, int y) {
        g.blitSprite(id("slot"), x - 1, y - 1, 18, 18);
    }

    /**
     * Overload for the full 26-pixel tab width.
     */
    public static void iconTab(GuiGraphics g, int x, int y, boolean selected, int terminalLeft) {
        iconTab(g, x, y, selected, terminalLeft, 26);
    }

    /**
     * Draws a tab from the creative inventory top-tab sprites.
     */
    public static void iconTab(GuiGraphics g, int x, int y, boolean selected,
                               int terminalLeft, int width) {
        // A 25-wide last tab ending at the terminal's right edge uses the right-hand sprite.
        if (width == 25 && x + width == terminalLeft + 193) {
            ResourceLocation sprite = selected ? TAB_SELECTED_RIGHT : TAB_UNSELECTED;
            // Selected tabs are 27 tall against 23 for unselected ones. The middle slice stretches
            // over height - 11 rows between the 7-pixel top and the 4-pixel bottom.
            int height = selected ? 27 : 23;
            rightTabPart(g, sprite, x, y, 0, 7);
            rightTabPart(g, sprite, x, y + 7, 7, height - 11);
            rightTabPart(g, sprite, x, y + height - 4, 28, 4);
            return;
        }
        // Only a selected tab flush with the terminal's left edge uses the selected-left sprite.
        ResourceLocation sprite = selected
                ? (x == terminalLeft ? TAB_SELECTED_LEFT : TAB_SELECTED)
                : TAB_UNSELECTED;
        int height = selected ? 27 : 23;
        // Each tab is cut from the 26 by 32 sprite: the top 7 rows as they are, the middle from v
        // 7 stretched, and the bottom 4 rows from v 28.
        g.blitSprite(sprite, 26, 32, 0, 0, x, y, 26, 7);
        g.blitSprite(sprite, 26, 32, 0, 7, x, y + 7, 26, height - 11);
        if (!selected) {
            g.blitSprite(sprite, 26, 32, 0, 28, x, y + height - 4, 26, 4);
            return;
        }
        // The selected tab's bottom edge is drawn only outside the gap between 189 and 201.
        tabConnection(g, sprite, x, y + 23, terminalLeft, terminalLeft + 189);
        tabConnection(g, sprite, x, y + 23, terminalLeft + 201, terminalLeft + 223);
    }

    // Draws the left 22 columns and the three-pixel right slice separately, so the right edge
    // ends at the 25-pixel tab width.
    private static void rightTabPart(GuiGraphics g, ResourceLocation sprite, int x, int y,
                                     int v, int height) {
        g.blitSprite(sprite, 26, 32, 0, v, x, y, 22, height);
        g.blitSprite(sprite, 26, 32, 23, v, x + 22, y, 3, height);
    }

    private static void tabConnection(GuiGraphics g, ResourceLocation sprite, int x, int y,
                                      int left, int right) {
        // Clips the tab's 26-pixel bottom strip to the range from left up to right. For example, a
        // selected tab at terminalLeft+180 draws 9 pixels up to 189, then 5 pixels from 201 to its
        // end at 206.
        int start = Math.max(x, left);
        int end = Math.min(x + 26, right);
        if (start < end) {
            g.blitSprite(sprite, 26, 32, start - x, 28, start, y, end - start, 4);
        }
    }
}
