package com.teldara.utils.cache.memory;

/**
 * Memory cache of loaded data by key.
 */
public interface MemoryCacheAware<K, V> {

	boolean put(K key, V value);

	/** Returns null when the key is not cached. */
	V get(K key);
}
