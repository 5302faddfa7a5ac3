// Stand-in for Refined Storage 2's Grid: what a grid menu views; here the storage that resources are inserted into.
package com.refinedmods.refinedstorage.common.api.grid;

public interface Grid {
    /** Adds an amount of a resource and returns how much was taken in. */
    long insert(Object resource, long amount);
}
