// Stand-in for Refined Storage 2's ResourceRepositoryFilter: decides which resources a repository shows.
package com.refinedmods.refinedstorage.api.resource.repository;

@FunctionalInterface
public interface ResourceRepositoryFilter<T> {
    boolean test(ResourceRepository<T> repository, T resource);
}
