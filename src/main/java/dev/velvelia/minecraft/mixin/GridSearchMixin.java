/*
 * Replaces the filter argument that onSearchTextChanged passes to the repository's
 * setFilterAndSort. As a result, the grid installs whatever GridFilterSession.onNativeFilter
 * returns for this menu and the filter built from the search text.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.common.api.grid.view.GridResource;
import com.refinedmods.refinedstorage.common.grid.AbstractGridContainerMenu;

import dev.velvelia.minecraft.client.GridFilterSession;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/* Pass the repository filter that RS builds from the search text through the card
 * filter session before it is applied. */
@Mixin(value = AbstractGridContainerMenu.class, remap = false)
public abstract class GridSearchMixin {
    /**
     * Index 0 targets the filter parameter; the call itself still runs, only with the substituted
     * filter.
     */
    @ModifyArg(method = "onSearchTextChanged",
        at = @At(value = "INVOKE", target = "Lcom/refinedmods/refinedstorage/api/resource/repository/ResourceRepository;setFilterAndSort(Lcom/refinedmods/refinedstorage/api/resource/repository/ResourceRepositoryFilter;)Lcom/refinedmods/refinedstorage/api/resource/repository/ResourceRepositoryFilter;"),
        index = 0)
    private ResourceRepositoryFilter<GridResource> rs2mf$appendFilter(
        ResourceRepositoryFilter<GridResource> autoSelectedFilter
    ) {
        return GridFilterSession.onNativeFilter(
            (AbstractGridContainerMenu) (Object) this, autoSelectedFilter);
    }
}
