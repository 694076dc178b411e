/*
 * Keeps a key-to-value map on a ConcurrentHashMap for the singleton caches to extend; getCache
 * hands back the live map itself, not a copy.
 */
package com.mm.android.cache.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有缓存类的基类
 */
public abstract class BaseCache<T1, T2> {
	
	public Map<T1, T2> cache;
	
	public BaseCache() {
		cache = new ConcurrentHashMap<T1, T2>();
	}

	/**
	 * 移除 
	 */
	public void remove(T1 key) {
		cache.remove(key);
	}
	
	/**
	 * 添加
	 */
	public void put(T1 key, T2 v2) {
		// ConcurrentHashMap throws NullPointerException on a null key or a null value.
		cache.put(key, v2);
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		cache.clear();
	}

	/**
	 * 返回缓存集合
	 */
	public Map<T1, T2> getCache() {
		return cache;
	}
}
