// Stand-in for Minecraft 1.21.1's GuiGraphics: records each fill, string, item, texture and tooltip it is asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Host: one drawing call at screen coordinates; text is the string, the tooltip lines or the texture id. */
    public record Drawn(String kind, String text, ItemStack item, int x, int y, int colour) {}

    private final PoseStack pose = new PoseStack();
    private final List<Drawn> drawn = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    private void record(String kind, String text, ItemStack item, int x, int y, int colour) {
        drawn.add(new Drawn(kind, text, item, pose.x(x), pose.y(y), colour));
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        // The size is x2 minus x1 by y2 minus y1 as given, so swapped corners record a negative
        // size, while the game's fill swaps them and paints the same box.
        record("fill", (pose.x(x2) - pose.x(x1)) + "x" + (pose.y(y2) - pose.y(y1)), null, x1, y1, colour);
    }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        record("string", text, null, x, y, colour);
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int colour) {
        drawString(font, text, x - font.width(text) / 2, y, colour, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", stack.getHoverName().getString(), stack.copy(), x, y, 0);
        }
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        // Records only the texture and position, ignoring the UV and size arguments that the game
        // uses to pick the region it draws.
        record("blit", texture.toString(), null, x, y, 0);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", texture.toString(), null, x, y, 0);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("sprite", sprite.toString(), null, x, y, 0);
    }

    public void blitSprite(ResourceLocation sprite, int textureWidth, int textureHeight, int u, int v,
                           int x, int y, int width, int height) {
        record("sprite", sprite.toString(), null, x, y, 0);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        record("tooltip", String.join("\n", lines.stream().map(FormattedCharSequence::plain).toList()), null, x, y, 0);
    }

    public void renderComponentTooltip(Font font, List<? extends Component> lines, int x, int y) {
        record("tooltip", String.join("\n", lines.stream().map(Component::getString).toList()), null, x, y, 0);
    }

    /** Host: everything drawn so far, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    /** Host: the text of every drawn string and tooltip, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind().equals("string") || d.kind().equals("tooltip"))
            .map(Drawn::text).toList();
    }
}
