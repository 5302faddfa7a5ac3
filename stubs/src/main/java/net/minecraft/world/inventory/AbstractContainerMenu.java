// Stand-in for Minecraft 1.21.1's AbstractContainerMenu: a menu's slots, the carried stack, the usual click rules
// (pickup, quick move) and the sync of changed slots from a server menu to its client twin.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ItemStack carried = ItemStack.EMPTY;
    private final MenuType<?> menuType;
    public final int containerId;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public boolean canDragTo(Slot slot) {
        return true;
    }

    public boolean canTakeItemForPickAll(ItemStack carried, Slot slot) {
        return true;
    }

    /** Server: a carried stack goes back to the player's inventory when the menu closes. */
    public void removed(Player player) {
        // Unlike the game, which drops the carried stack when the player is dead or has
        // disconnected, this stub always puts it back in the inventory.
        if (!player.level().isClientSide() && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        // Only pickup and quick-move clicks with button 0 or 1 do anything here; the game also
        // handles swap, clone, throw, drag and pick-all clicks, which this stub ignores.
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) {
                        carried = ItemStack.EMPTY;
                    }
                }
            } else if (slotId >= 0 && clickType == ClickType.QUICK_MOVE) {
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) {
                    return;
                }
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                    moved = quickMoveStack(player, slotId);
                }
            } else if (slotId >= 0) {
                // The game first lets the slot's item or the carried item take over the click (as
                // bundles do); this stub goes straight to the usual pickup rules.
                pickup(slots.get(slotId), button == 0, player);
            }
        }
    }

    private void pickup(Slot slot, boolean primary, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                slot.tryRemove(primary ? inSlot.getCount() : (inSlot.getCount() + 1) / 2, Integer.MAX_VALUE, player)
                    .ifPresent(taken -> {
                        carried = taken;
                        slot.onTake(player, taken);
                    });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, primary ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack placed = carried;
                    carried = inSlot;
                    slot.set(placed);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player)
                    .ifPresent(taken -> {
                        carried.grow(taken.getCount());
                        slot.onTake(player, taken);
                    });
            }
        }
        slot.setChanged();
    }

    /** Moves as much of the stack as fits into slots start..end-1, merging first; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack inSlot = slot.getItem();
                if (!inSlot.isEmpty() && ItemStack.isSameItemSameComponents(stack, inSlot)) {
                    int max = slot.getMaxStackSize(inSlot);
                    int total = inSlot.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        inSlot.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (inSlot.getCount() < max) {
                        stack.shrink(max - inSlot.getCount());
                        inSlot.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** Server: sends every slot and the carried stack to the remote menu from now on. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        // The game sends the full contents in one initial-data call to the synchronizer; this stub
        // instead sends every slot and the carried stack as separate changes.
        lastSlots.clear();
        remoteCarried = null;
        broadcastChanges();
    }

    /** Server: sends each slot stack that changed since the last call, and the carried stack if it changed. */
    public void broadcastChanges() {
        while (lastSlots.size() > slots.size()) {
            lastSlots.remove(lastSlots.size() - 1);
        }
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (i >= lastSlots.size() || !ItemStack.matches(lastSlots.get(i), stack)) {
                if (i >= lastSlots.size()) {
                    lastSlots.add(stack.copy());
                } else {
                    lastSlots.set(i, stack.copy());
                }
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, i, stack.copy());
                }
            }
        }
        if (remoteCarried == null || !ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
    }

    /** Client: a slot's stack as the server sent it. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        // The stateId argument is ignored here, while the game stores it as the menu's state id.
        if (slotId >= 0 && slotId < slots.size()) {
            getSlot(slotId).set(stack);
        }
    }
}
