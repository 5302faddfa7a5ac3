// Stand-in for Refined Storage 2's FluidGridResource: a fluid in a grid's view.
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.support.resource.FluidResource;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;

public final class FluidGridResource implements GridResource {
    private final FluidResource resource;

    public FluidGridResource(FluidResource resource) {
        this.resource = resource;
    }

    @Override
    public String getName() {
        // This stub names a fluid by its registry path, so searching the grid matches that path;
        // Refined Storage 2 uses the fluid's displayed name.
        return BuiltInRegistries.FLUID.getKey(resource.fluid()).getPath();
    }

    @Override
    public Object getResourceForRecipeMods() {
        return resource;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        // A 16x16 patch standing for the fluid's texture.
        graphics.fill(x, y, x + 16, y + 16, 0xFF000000 | getName().hashCode());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FluidGridResource fluid && resource.equals(fluid.resource);
    }

    @Override
    public int hashCode() {
        return resource.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
