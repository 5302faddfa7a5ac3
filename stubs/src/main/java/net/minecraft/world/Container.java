// Stand-in for Minecraft 1.21.1's Container: a fixed row of item stacks that slots show.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    ItemStack getItem(int slot);

    /** Takes up to amount from the slot; EMPTY when there is nothing. */
    ItemStack removeItem(int slot, int amount);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 99;
    }

    void setChanged();
}
