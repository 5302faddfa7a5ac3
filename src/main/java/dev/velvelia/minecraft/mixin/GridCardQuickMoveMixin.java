/*
 * Intercepts shift-clicks in the grid menu when the clicked slot is an installed card slot and
 * moves the card into the player's own 36 inventory slots; every other index falls through to the
 * grid's normal handling. Slots are scanned from last to first, and each player inventory slot is
 * tried on its own with moveItemStackTo, which shrinks the working copy as it merges.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.storage.InstalledCardSlot;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Return shift-clicked installed cards to the player's 36-slot inventory directly,
 *  bypassing the grid's own quick-move handling. */
@Mixin(value = AbstractGridContainerMenu.class, remap = false)
public abstract class GridCardQuickMoveMixin extends AbstractContainerMenu {
    protected GridCardQuickMoveMixin(MenuType<?> type, int containerId) {
        super(type, containerId);
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void rs2mf$returnInstalledCard(Player player, int index,
                                           CallbackInfoReturnable<ItemStack> cir) {
        if (index < 0 || index >= slots.size() || !(getSlot(index) instanceof InstalledCardSlot source)) return;
        // An empty or locked card slot cancels the move with an empty result.
        if (!source.hasItem() || !source.mayPickup(player)) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }

        ItemStack original = source.getItem().copy();
        ItemStack remainder = original.copy();
        for (int target = slots.size() - 1; target >= 0 && !remainder.isEmpty(); target--) {
            Slot slot = getSlot(target);
            if (slot.container == player.getInventory()
                && slot.getContainerSlot() >= 0
                && slot.getContainerSlot() < 36) {
                this.moveItemStackTo(remainder, target, target + 1, true);
            }
        }
        // If nothing fitted anywhere, the card slot is left untouched and the result is empty.
        if (remainder.getCount() == original.getCount()) {
            cir.setReturnValue(ItemStack.EMPTY);
            return;
        }

        // For example, a single card that fits leaves the remainder empty, so the slot is cleared,
        // onTake receives a count of 1, and the original copy is returned.
        source.set(remainder);
        source.onTake(player, original.copyWithCount(original.getCount() - remainder.getCount()));
        cir.setReturnValue(original);
    }
}
