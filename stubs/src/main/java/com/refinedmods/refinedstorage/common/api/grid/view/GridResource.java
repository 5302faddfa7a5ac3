// Stand-in for Refined Storage 2's GridResource: one entry of a grid's view, with its name and underlying resource.
package com.refinedmods.refinedstorage.common.api.grid.view;

import net.minecraft.client.gui.GuiGraphics;

public interface GridResource {
    String getName();

    /** The resource behind this entry (an item stack for items, a FluidResource for fluids). */
    Object getResourceForRecipeMods();

    void render(GuiGraphics graphics, int x, int y);
}
