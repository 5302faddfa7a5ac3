/*
 * Re-sorts a Refined Storage resource repository after its own sort and update passes whenever its
 * filter is a suspended SuspendedFilter and the view still lists entries. The sort hook fires just
 * before listeners are notified, and the update hook fires when update returns. Both hooks share
 * one check that reads the filter through the accessor mixin.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepository;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;

import dev.velvelia.core.SuspendedFilter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ResourceRepositoryImpl.class, remap = false)
public abstract class RepositorySuspensionMixin {
    /**
     * Because this hook sits inside sort and the guard calls sort again, the check repeats until
     * the view list is empty or the filter stops reporting suspended.
     */
    @Inject(
            method = "sort",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/refinedmods/refinedstorage/api/resource/repository/ResourceRepositoryImpl;notifyListener()V"
            )
    )
    private void rs2mf$guardSortedView(final CallbackInfo ci) {
        rs2mf$guardView();
    }

    @Inject(method = "update", at = @At("RETURN"))
    private void rs2mf$guardIncrementalView(final CallbackInfo ci) {
        rs2mf$guardView();
    }

    @Unique
    private void rs2mf$guardView() {
        final ResourceRepository<?> repository = (ResourceRepository<?>)this;
        final ResourceRepositoryFilter<?> filter = ((RepositoryFilterAccessor)this).velvelia$getFilter();
        // All three conditions must hold: a filter of the SuspendedFilter type, suspended state,
        // and a non-empty view list; any other filter leaves the repository untouched.
        if (filter instanceof final SuspendedFilter state
                && state.suspended()
                && !repository.getViewList().isEmpty()) {
            repository.sort();
        }
    }
}
