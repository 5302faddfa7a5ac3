/*
 * Lets a grid expose SLOT_COUNT indexed card slots for reading and writing.
 */
package dev.velvelia.minecraft.storage;

import net.minecraft.world.item.ItemStack;

public interface InstalledCardHolder {
    int SLOT_COUNT = 4;

    ItemStack rs2mf$getInstalledCard(int slot);

    void rs2mf$setInstalledCard(int slot, ItemStack card);
}
