// Stand-in for Refined Storage 2's FluidResource: a fluid kept in a storage.
package com.refinedmods.refinedstorage.common.support.resource;

import net.minecraft.world.level.material.Fluid;

public record FluidResource(Fluid fluid) {
}
