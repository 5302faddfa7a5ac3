// Stand-in for Refined Storage 2's ItemGridResource: an item (with its data) in a grid's view.
package com.refinedmods.refinedstorage.common.grid.view;

import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class ItemGridResource implements GridResource {
    private final ItemStack stack;

    public ItemGridResource(ItemStack stack) {
        this.stack = stack.copyWithCount(1);
    }

    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public String getName() {
        return stack.getHoverName().getString();
    }

    @Override
    public Object getResourceForRecipeMods() {
        return stack;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.renderItem(stack, x, y);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemGridResource item && ItemStack.isSameItemSameComponents(stack, item.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
