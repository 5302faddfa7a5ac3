// Stand-in for Refined Storage 2's AbstractResourceContainerMenu: the base of RS menus; declares addSlot and slot reset.
package com.refinedmods.refinedstorage.common.support.containermenu;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractResourceContainerMenu extends AbstractContainerMenu {
    protected AbstractResourceContainerMenu(MenuType<?> type, int syncId) {
        super(type, syncId);
    }

    @Override
    protected Slot addSlot(Slot slot) {
        return super.addSlot(slot);
    }

    /** Drops every slot so the menu can lay them out again. */
    protected void resetSlots() {
        slots.clear();
    }
}
