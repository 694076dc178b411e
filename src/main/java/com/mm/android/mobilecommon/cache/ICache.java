package com.mm.android.mobilecommon.cache;

import java.util.List;

import rx.Observable;

/**
 * In-memory list cache.
 */
public interface ICache<V> {

    /**
     * Emits the cached items once, or completes empty when nothing is cached.
     */
    Observable<List<V>> query();

    void addAll(List<V> items);

    void clear();
}
