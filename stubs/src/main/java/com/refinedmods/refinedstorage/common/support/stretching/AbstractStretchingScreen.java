// Stand-in for Refined Storage 2's AbstractStretchingScreen: a screen whose middle rows stretch to the screen height.
package com.refinedmods.refinedstorage.common.support.stretching;

import com.refinedmods.refinedstorage.common.support.AbstractBaseScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractStretchingScreen<T extends AbstractContainerMenu> extends AbstractBaseScreen<T> {
    protected static final int TOP_HEIGHT = 19;
    protected static final int ROW_SIZE = 18;
    private static final int MIN_ROWS = 3;
    private static final int MAX_ROWS = 12;

    private int visibleRows;

    protected AbstractStretchingScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void init() {
        visibleRows = calculateVisibleRows();
        imageHeight = TOP_HEIGHT + ROW_SIZE * visibleRows + getBottomHeight();
        super.init();
        init(visibleRows);
    }

    /** As many rows as the screen height leaves room for, within the row limits. */
    private int calculateVisibleRows() {
        // In this stub, the row count comes only from the screen height and the fixed limits;
        // Refined Storage 2 also weighs the screen size the player picks.
        int space = height - TOP_HEIGHT - getBottomHeight();
        return Math.max(MIN_ROWS, Math.min(MAX_ROWS, space / ROW_SIZE));
    }

    protected abstract void init(int rows);

    protected abstract int getBottomHeight();

    protected abstract ResourceLocation getTexture();

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Top part, one stretched row per visible row, then the bottom part.
        graphics.blit(getTexture(), leftPos, topPos, 0, 0, imageWidth, TOP_HEIGHT);
        for (int row = 0; row < visibleRows; row++) {
            graphics.blit(getTexture(), leftPos, topPos + TOP_HEIGHT + ROW_SIZE * row,
                0, TOP_HEIGHT, imageWidth, ROW_SIZE);
        }
        graphics.blit(getTexture(), leftPos, topPos + TOP_HEIGHT + ROW_SIZE * visibleRows,
            0, TOP_HEIGHT + ROW_SIZE, imageWidth, getBottomHeight());
        renderStretchingBackground(graphics, visibleRows);
    }

    protected abstract void renderStretchingBackground(GuiGraphics graphics, int rows);
}
