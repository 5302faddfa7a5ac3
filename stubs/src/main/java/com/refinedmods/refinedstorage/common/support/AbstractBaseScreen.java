// Stand-in for Refined Storage 2's AbstractBaseScreen: side buttons left of the screen, exclusion zones and a deferred tooltip.
package com.refinedmods.refinedstorage.common.support;

import com.refinedmods.refinedstorage.common.support.widget.AbstractSideButtonWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractBaseScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private static final int SIDE_BUTTON_SIZE = 18;
    private static final int SIDE_BUTTON_GAP = 3;

    private final List<Rect2i> exclusionZones = new ArrayList<>();
    private int sideButtons;
    private List<Component> deferredTooltip;

    protected AbstractBaseScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        sideButtons = 0;
        exclusionZones.clear();
        super.init();
    }

    /** Stacks the button in a column left of the screen. */
    public void addSideButton(AbstractSideButtonWidget button) {
        button.setX(leftPos - SIDE_BUTTON_SIZE - 2);
        button.setY(topPos + 6 + sideButtons * (SIDE_BUTTON_SIZE + SIDE_BUTTON_GAP));
        sideButtons++;
        addRenderableWidget(button);
    }

    public List<Rect2i> getExclusionZones() {
        return exclusionZones;
    }

    public void setDeferredTooltip(List<Component> lines) {
        deferredTooltip = lines;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        if (deferredTooltip != null) {
            graphics.renderComponentTooltip(font, deferredTooltip, mouseX, mouseY);
            deferredTooltip = null;
        }
    }
}
