package dev.velvelia.minecraft.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Flat button of the card editor: a framed face showing an icon or its label. A selected button
 * takes the accent colour; a compact one has a thin accent frame and its label at the left, for
 * rule rows.
 */
public class EditorButton extends Button {
    private boolean selected;
    private boolean compact;
    private int accent = 0xFF4F7A96;
    private EditorIcon icon;

    public EditorButton(int x, int y, int width, int height, Component label, OnPress press) {
        super(x, y, width, height, label, press, DEFAULT_NARRATION);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAccent(int accent) {
        this.accent = accent;
    }

    public void setIcon(EditorIcon icon) {
        this.icon = icon;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float tick) {
        int x = getX(), y = getY(), right = x + width, bottom = y + height;
        // Inactive buttons are grey whatever their state; hovering lightens an unselected face.
        g.fill(x, y, right, bottom, !active ? 0xFF8A8D8D : compact ? accent : 0xFF55595A);
        int face = !active ? 0xFFB4B4AE : selected ? accent : isHovered ? 0xFFF4F4EE : 0xFFDEDED8;
        g.fill(x + 1, y + 1, right - 1, bottom - 1, face);
        if (!compact) {
            g.fill(x + 1, bottom - 2, right - 1, bottom - 1, 0x40000000);
        }
        int ink = !active ? 0xFF7C7C78 : selected ? 0xFFFFFFFF : 0xFF404648;
        if (icon != null) {
            icon.render(g, x + width / 2, y + height / 2, ink);
            return;
        }
        Font font = Minecraft.getInstance().font;
        String text = EditorText.fit(getMessage().getString(), width - 8, font::width);
        int textX = compact ? x + 4 : x + (width - font.width(text)) / 2;
        g.drawString(font, text, textX, y + (height - 8) / 2, ink, false);
    }
}
