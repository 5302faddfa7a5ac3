// Stand-in for Refined Storage 2's ResourceRepositoryImpl: keeps amounts per resource and a view made by its filter.
package com.refinedmods.refinedstorage.api.resource.repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResourceRepositoryImpl<T> implements ResourceRepository<T> {
    private final Comparator<T> order;
    private final Map<T, Long> amounts = new LinkedHashMap<>();
    private ResourceRepositoryFilter<T> filter = (repository, resource) -> true;
    private List<T> viewList = new ArrayList<>();

    public ResourceRepositoryImpl(Comparator<T> order) {
        this.order = order;
    }

    @Override
    public ResourceRepositoryFilter<T> setFilterAndSort(ResourceRepositoryFilter<T> filter) {
        ResourceRepositoryFilter<T> previous = this.filter;
        this.filter = filter;
        sort();
        return previous;
    }

    @Override
    public void sort() {
        List<T> view = new ArrayList<>();
        for (T resource : new ArrayList<>(amounts.keySet())) {
            if (filter.test(this, resource)) {
                view.add(resource);
            }
        }
        view.sort(order);
        viewList = view;
        notifyListener();
    }

    @Override
    public void update(T resource, long amount) {
        long now = amounts.getOrDefault(resource, 0L) + amount;
        if (now <= 0) {
            amounts.remove(resource);
            viewList.remove(resource);
        } else {
            boolean added = amounts.put(resource, now) == null;
            // A new resource goes into the view at its sorted place; a known one keeps its place.
            if (added && filter.test(this, resource)) {
                int at = 0;
                while (at < viewList.size() && order.compare(viewList.get(at), resource) <= 0) {
                    at++;
                }
                viewList.add(at, resource);
            }
        }
        notifyListener();
    }

    @Override
    public List<T> getViewList() {
        return viewList;
    }

    /** Where Refined Storage tells the grid screen that the view changed; nothing listens in the stand-in. */
    private void notifyListener() {
    }
}
