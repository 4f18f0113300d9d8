package com.teldara.utils.cache.disc.naming;

/**
 * Names the cache file of a uri: {@code String generate(String imageUri)}.
 */
public interface FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
}
