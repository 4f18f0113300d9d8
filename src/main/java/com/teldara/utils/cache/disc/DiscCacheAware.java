package com.teldara.utils.cache.disc;

import java.io.File;

/**
 * Disc cache of downloaded files by key (the image uri).
 */
public interface DiscCacheAware {

	/** The cache file of key, whether or not it exists yet. */
	File get(String key);

	/** Moves file in as the cache file of key. */
	void put(String key, File file);
}
