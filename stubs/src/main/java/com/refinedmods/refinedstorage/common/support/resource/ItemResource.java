// Stand-in for Refined Storage 2's ItemResource: an item with its data components, kept in a storage.
package com.refinedmods.refinedstorage.common.support.resource;

import net.minecraft.world.item.ItemStack;

public final class ItemResource {
    private final ItemStack prototype;

    public ItemResource(ItemStack stack) {
        this.prototype = stack.copyWithCount(1);
    }

    public ItemStack toItemStack(long amount) {
        return prototype.copyWithCount((int) Math.min(amount, Integer.MAX_VALUE));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemResource resource && ItemStack.isSameItemSameComponents(prototype, resource.prototype);
    }

    @Override
    public int hashCode() {
        return prototype.getItem().hashCode();
    }
}
