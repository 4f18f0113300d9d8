package com.teldara.utils.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.teldara.utils.cache.disc.DiscCacheAware;
import com.teldara.utils.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Disc cache whose files together stay within a byte limit: after each put the least recently
 * stored files are deleted. get(key) comes from UIL's BaseDiskCache (the file named by the key's
 * hash code, whether or not it exists).
 */
public class TotalSizeLimitedDiscCache extends BaseDiskCache implements DiscCacheAware {

	private final int maxCacheSize;

	public TotalSizeLimitedDiscCache(File cacheDir, int maxCacheSize) {
		super(cacheDir, null, new HashCodeFileNameGenerator());
		this.maxCacheSize = maxCacheSize;
	}

	@Override
	public synchronized void put(String key, File file) {
		File target = get(key);
		if (!file.equals(target)) {
			target.delete();
			file.renameTo(target);
		}
		target.setLastModified(System.currentTimeMillis());
		// Only the files this cache names (hash codes) count, the directory may hold others.
		List<File> files = new ArrayList<File>();
		long total = 0;
		File[] all = target.getParentFile().listFiles();
		for (int i = 0; all != null && i < all.length; i++) {
			if (all[i].isFile() && all[i].getName().matches("-?\\d+")) {
				files.add(all[i]);
				total += all[i].length();
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
			}
		});
		for (int i = 0; total > maxCacheSize && i < files.size(); i++) {
			if (!files.get(i).equals(target)) {
				total -= files.get(i).length();
				files.get(i).delete();
			}
		}
	}
}
