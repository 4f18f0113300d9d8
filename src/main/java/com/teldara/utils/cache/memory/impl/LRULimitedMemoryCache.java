package com.teldara.utils.cache.memory.impl;

import android.graphics.Bitmap;

import com.teldara.utils.cache.memory.MemoryCacheAware;

/**
 * Bitmap memory cache limited to a total byte size, dropping the least recently used first (UIL's
 * LRULimitedMemoryCache holds the bitmaps).
 */
public class LRULimitedMemoryCache<V> implements MemoryCacheAware<String, V> {

	private final com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache cache;

	public LRULimitedMemoryCache(int sizeLimit) {
		cache = new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(sizeLimit);
	}

	@Override
	public boolean put(String key, V value) {
		return cache.put(key, (Bitmap) value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(String key) {
		return (V) cache.get(key);
	}
}
