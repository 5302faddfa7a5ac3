/*
 * Adjusts the stretching screen base for grid screens only. The visible row count it computes is
 * passed through GridTabs.fitRows together with the screen height and bottom height. After the
 * background is drawn, GridTabs draws the attached panels on top. Other stretching screens keep
 * their own behaviour.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.common.grid.screen.AbstractGridScreen;
import com.refinedmods.refinedstorage.common.support.stretching.AbstractStretchingScreen;

import dev.velvelia.minecraft.client.GridTabs;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractStretchingScreen.class, remap = false)
public abstract class GridPanelBackgroundMixin {
    /**
     * Shadow of the base screen's bottom section height, which is passed to fitRows.
     */
    @Shadow protected abstract int getBottomHeight();

    @Inject(method = "calculateVisibleRows",
        at = @At("RETURN"), cancellable = true)
    private void rs2mf$reserveHeader(CallbackInfoReturnable<Integer> rows) {
        if (((Object) this) instanceof AbstractGridScreen<?> screen) {
            // The base count is computed first and then replaced by the fitted value.
            rows.setReturnValue(GridTabs.fitRows(rows.getReturnValue(), screen.height,
                this.getBottomHeight()));
        }
    }

    @Inject(method = "renderBg", at = @At("TAIL"))
    private void rs2mf$panels(GuiGraphics graphics, float tick, int mouseX, int mouseY,
                              CallbackInfo ci) {
        if (((Object) this) instanceof AbstractGridScreen<?> screen) {
            GridTabs.renderAttachedPanels(screen, graphics);
        }
    }
}
