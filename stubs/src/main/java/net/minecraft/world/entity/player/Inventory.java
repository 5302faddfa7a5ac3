// Stand-in for Minecraft 1.21.1's Inventory: a player's 36 main slots (0..8 the hotbar), 4 armour slots and the
// off hand, with the selected hotbar index.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int SELECTION_SIZE = 9;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static boolean isHotbarSlot(int index) {
        return index >= 0 && index < SELECTION_SIZE;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    /** The first empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This scans only the main slots from 0; Minecraft first tries the selected hotbar slot and
     * then the off hand.
     */
    private int getSlotWithRemainingSpace(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            ItemStack held = items.get(i);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.isStackable()
                && held.getCount() < Math.min(held.getMaxStackSize(), getMaxStackSize())) {
                return i;
            }
        }
        return -1;
    }

    /** Puts the stack into the main slots (filling matching stacks first); the stack shrinks by what fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot >= 0) {
                ItemStack held = items.get(slot);
                int moved = Math.min(stack.getCount(), Math.min(held.getMaxStackSize(), getMaxStackSize()) - held.getCount());
                held.grow(moved);
                stack.shrink(moved);
            } else {
                slot = getFreeSlot();
                if (slot < 0) {
                    break;
                }
                items.set(slot, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
            }
            setChanged();
        }
        return stack.isEmpty();
    }

    /** Gives the stack back; what does not fit is dropped. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    private NonNullList<ItemStack> compartment(int[] index) {
        for (NonNullList<ItemStack> list : compartments) {
            if (index[0] < list.size()) {
                return list;
            }
            index[0] -= list.size();
        }
        return null;
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        return list == null ? ItemStack.EMPTY : list.get(index[0]);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list == null || list.get(index[0]).isEmpty() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = list.get(index[0]).split(amount);
        if (list.get(index[0]).isEmpty()) {
            list.set(index[0], ItemStack.EMPTY);
        }
        setChanged();
        return taken;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> list = slot < 0 ? null : compartment(index);
        if (list != null) {
            list.set(index[0], stack);
            setChanged();
        }
    }

    /**
     * This does nothing; Minecraft's Inventory adds one to its change counter on each call.
     */
    @Override
    public void setChanged() {
    }
}
