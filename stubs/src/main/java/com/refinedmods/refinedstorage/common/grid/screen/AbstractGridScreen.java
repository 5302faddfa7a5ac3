// Stand-in for Refined Storage 2's AbstractGridScreen: the grid screen with its search box and the rows of the view.
package com.refinedmods.refinedstorage.common.grid.screen;

import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;
import com.refinedmods.refinedstorage.common.support.stretching.AbstractStretchingScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractGridScreen<T extends AbstractGridContainerMenu> extends AbstractStretchingScreen<T> {
    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("refinedstorage", "textures/gui/grid.png");
    private static final int COLUMNS = 9;
    private static final int BOTTOM_HEIGHT = 99;

    private EditBox searchField;

    protected AbstractGridScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 193;
    }

    @Override
    protected void init(int rows) {
        // The player inventory starts below the rows and the bottom panel's 16 pixel header.
        getMenu().resized(COLUMNS, TOP_HEIGHT + ROW_SIZE * rows, TOP_HEIGHT + ROW_SIZE * rows + 16);
        String text = searchField == null ? "" : searchField.getValue();
        searchField = new EditBox(font, leftPos + 80, topPos + 6, 88, 10, Component.literal("search"));
        searchField.setValue(text);
        searchField.setResponder(getMenu()::onSearchTextChanged);
        addRenderableWidget(searchField);
    }

    @Override
    protected int getBottomHeight() {
        return BOTTOM_HEIGHT;
    }

    @Override
    protected ResourceLocation getTexture() {
        return TEXTURE;
    }

    /** Draws the first entries of the view, nine to a row, as many rows as are visible. */
    @Override
    protected void renderStretchingBackground(GuiGraphics graphics, int rows) {
        List<GridResource> view = getMenu().getRepository().getViewList();
        for (int i = 0; i < Math.min(view.size(), rows * COLUMNS); i++) {
            view.get(i).render(graphics, leftPos + 8 + (i % COLUMNS) * ROW_SIZE,
                topPos + TOP_HEIGHT + 1 + (i / COLUMNS) * ROW_SIZE);
        }
    }
}
