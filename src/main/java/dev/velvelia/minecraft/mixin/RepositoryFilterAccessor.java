/*
 * Exposes the repository implementation's private filter field, giving read access to the filter
 * the repository currently holds.
 */
package dev.velvelia.minecraft.mixin;

import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryFilter;
import com.refinedmods.refinedstorage.api.resource.repository.ResourceRepositoryImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ResourceRepositoryImpl.class, remap = false)
public interface RepositoryFilterAccessor {
    @Accessor("filter")
    ResourceRepositoryFilter<?> velvelia$getFilter();
}
