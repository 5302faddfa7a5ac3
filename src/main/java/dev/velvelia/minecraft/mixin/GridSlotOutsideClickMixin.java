/*
 * For grid screens, answers the outside-click test before the base screen does: a point on the
 * category strip or near an installed card slot is reported as inside, and anything else falls
 * through to the normal test. Other container screens are never affected.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;

import dev.velvelia.minecraft.client.GridTabs;
import dev.velvelia.minecraft.storage.InstalledCardSlot;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The category strip and the installed card slots lie outside the grid screen's
 *  rectangle; report clicks on them as inside so they are not handled as outside clicks. */
@Mixin(AbstractContainerScreen.class)
public abstract class GridSlotOutsideClickMixin {
    @Inject(method = "hasClickedOutside",
        at = @At("HEAD"), cancellable = true)
    private void rs2mf$keepFilterClickInside(double mouseX, double mouseY, int guiLeft, int guiTop,
                                             int mouseButton,
                                             CallbackInfoReturnable<Boolean> cir) {
        if (((Object) this) instanceof AbstractGridScreen<?> screen) {
            if (GridTabs.isCategoryStripAt(screen, mouseX, mouseY)) {
                cir.setReturnValue(false);
                return;
            }
            for (Slot slot : screen.getMenu().slots) {
                if (!(slot instanceof InstalledCardSlot)) continue;
                // Slot positions are relative to the screen, so the gui origin is added.
                double slotLeft = screen.getGuiLeft() + slot.x;
                double slotTop = screen.getGuiTop() + slot.y;
                // The hit box runs from 2 pixels before the slot origin to 18 pixels after it;
                // with a gui left of 100, the slot at x 204 covers x 302 up to but not including
                // 322.
                if (mouseX >= slotLeft - 2 && mouseX < slotLeft + 18
                    && mouseY >= slotTop - 2 && mouseY < slotTop + 18) {
                    cir.setReturnValue(false);
                    return;
                }
            }
        }
    }
}
