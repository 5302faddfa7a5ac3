// Stand-in for Refined Storage 2's ResourceRepository: the resources a grid knows and the filtered, sorted view of them.
package com.refinedmods.refinedstorage.api.resource.repository;

import java.util.List;

public interface ResourceRepository<T> {
    /** Installs a filter, re-sorts the view and returns the filter it replaced. */
    ResourceRepositoryFilter<T> setFilterAndSort(ResourceRepositoryFilter<T> filter);

    /** Rebuilds the view from every known resource the filter passes. */
    void sort();

    /** Adds (or with a negative amount removes) an amount of a resource. */
    void update(T resource, long amount);

    List<T> getViewList();
}
