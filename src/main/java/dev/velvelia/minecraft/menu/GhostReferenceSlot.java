package dev.velvelia.minecraft.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The editor's reference slot. It keeps a one-item copy of the chosen stack and never hands a
 *  stack out, so the player's stack stays in its slot. */
public final class GhostReferenceSlot extends Slot {
    public GhostReferenceSlot(Container container, int x, int y) {
        super(container, 0, x, y);
    }

    @Override
    public void set(ItemStack stack) {
        // Stores a copy of one item, never the player's stack object itself.
        super.set(stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1));
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public boolean mayPickup(Player player) {
        return false;
    }

    @Override
    public ItemStack remove(int amount) {
        return ItemStack.EMPTY;
    }
}
