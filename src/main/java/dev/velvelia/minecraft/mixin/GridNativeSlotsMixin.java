/*
 * When the grid menu's resized step finishes, appends one installed card slot per holder slot
 * through the filter-slot invoker. The slots share a per-menu container that serves here only as
 * backing storage. Each slot gets the grid through a supplier, so the grid is looked up when the
 * slot needs it rather than at layout time.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.storage.InstalledCardHolder;
import dev.velvelia.minecraft.storage.InstalledCardSlot;

import net.minecraft.world.SimpleContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the four installed-card slots to the grid menu each time it is laid out. */
@Mixin(value = AbstractGridContainerMenu.class, remap = false)
public abstract class GridNativeSlotsMixin {
    @Unique
    private final SimpleContainer rs2mf$clientSlotStorage = new SimpleContainer(InstalledCardHolder.SLOT_COUNT);

    @Inject(method = "resized", at = @At("TAIL"))
    private void rs2mf$attachInstalledCardSlots(int rowWidth, int panelHeight, int playerInventoryStart,
                                                 CallbackInfo ci) {
        AbstractGridContainerMenu menu = (AbstractGridContainerMenu) (Object) this;
        // Slots stack in one column at x 204, starting at y 6 in 18-pixel steps: y 6, 24, 42 and
        // 60 for the first four.
        for (int i = 0; i < InstalledCardHolder.SLOT_COUNT; i++) {
            ((ResourceMenuSlotInvoker) menu).rs2mf$addFilterSlot(new InstalledCardSlot(rs2mf$clientSlotStorage,
                () -> ((GridMenuAccessor) menu).rs2mf$getGrid(), i,
                204, 6 + 18 * i));
        }
    }
}
