// Stand-in for Refined Storage 2's Grid: what a grid menu views; here a small list of stored resources.
package com.refinedmods.refinedstorage.common.api.grid;

import com.refinedmods.refinedstorage.api.resource.ResourceAmount;

import java.util.List;

public interface Grid {
    /** The stored resources, each with its amount (items are ItemResource, fluids FluidResource). */
    List<ResourceAmount> getResources();

    /** Adds an amount of a resource and returns how much was taken in. */
    long insert(Object resource, long amount);
}
