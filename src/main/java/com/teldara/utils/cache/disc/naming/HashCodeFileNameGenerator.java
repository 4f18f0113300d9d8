package com.teldara.utils.cache.disc.naming;

/**
 * Names the cache file by the uri's hash code.
 */
public class HashCodeFileNameGenerator extends
		com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator implements FileNameGenerator {
}
