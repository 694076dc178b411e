package com.mm.android.mobilecommon.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;

/**
 * List cache in which an item replaces the cached item it matches. Subclasses say what matches in
 * exists, which also drops the old item when asked to.
 */
public abstract class BaseCache<K, V> implements ICache<V> {

    protected final List<V> cacheList = new CopyOnWriteArrayList<>();

    /**
     * True when an item matching this one is cached; with isRemove the cached one is dropped.
     */
    public abstract boolean exists(V item, boolean isRemove);

    public void add(V item) {
        if (item == null) {
            return;
        }
        exists(item, true);
        cacheList.add(item);
    }

    @Override
    public void addAll(List<V> items) {
        if (items == null) {
            return;
        }
        for (V item : items) {
            add(item);
        }
    }

    public void removeAll(List<V> items) {
        if (items != null) {
            cacheList.removeAll(items);
        }
    }

    /**
     * A copy of the cached items.
     */
    public List<V> getAll() {
        return new ArrayList<>(cacheList);
    }

    @Override
    public Observable<List<V>> query() {
        if (cacheList.isEmpty()) {
            return Observable.empty();
        }
        return Observable.just(getAll());
    }

    @Override
    public void clear() {
        cacheList.clear();
    }
}
