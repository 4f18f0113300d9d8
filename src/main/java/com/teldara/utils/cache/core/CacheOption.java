/*
 * Holds immutable cache settings copied from a self-typed Builder. These settings are: memory and
 * disc caching flags, the cache instances, and a loading delay. Subclass builders extend Builder
 * with their own type as E, so the inherited setters return the subclass and calls chain. build
 * fills in a default memory cache and file name generator through initEmptyAttributeIfNeeded, and
 * subclasses override it to return their concrete option type.
 */
package com.teldara.utils.cache.core;

import com.teldara.utils.cache.disc.DiscCacheAware;
import com.teldara.utils.cache.disc.naming.FileNameGenerator;
import com.teldara.utils.cache.disc.naming.HashCodeFileNameGenerator;
import com.teldara.utils.cache.memory.MemoryCacheAware;
import com.teldara.utils.cache.memory.impl.LRULimitedMemoryCache;

/**
 * @param <T> 缓存数据类型
 */
public abstract class CacheOption<T> {
    final boolean mCacheInMemory;
    final boolean mCacheOnDisc;
    final MemoryCacheAware<String, T> mMemoryCache;
    final DiscCacheAware mDiscCache;
    final int mDelayBeforeLoading;

    /**
     * Copies the builder's current values. The memory cache is only a default LRU cache if
     * initEmptyAttributeIfNeeded ran first. The file name generator is not copied.
     */
    protected CacheOption(Builder<?, T> builder) {
        mCacheInMemory = builder.cacheInMemory;
        mCacheOnDisc = builder.cacheOnDisc;
        mDiscCache = builder.discCache;
        mMemoryCache = builder.memoryCache;
        mDelayBeforeLoading = builder.delayBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return mCacheInMemory;
    }

    public boolean isCacheOnDisc() {
        return mCacheOnDisc;
    }

    public MemoryCacheAware<String, T> getMemoryCache() {
        return mMemoryCache;
    }

    public DiscCacheAware getDiscCache() {
        return mDiscCache;
    }

    /**
     * Any value of 0 or below, negative included, counts as no delay.
     */
    public boolean isDelayBeforeLoading() {
        return mDelayBeforeLoading > 0;
    }

    public int getDelayBeforeLoading() {
        return mDelayBeforeLoading;
    }

    public static class Builder<E extends Builder, T> {

        /**
         * 2 * 1024 * 1024 = 2,097,152, the limit handed to the default LRULimitedMemoryCache.
         */
        protected static final int DEFAULT_MEMORY_CACHE_SIZE = 2 * 1024 * 1024;// 2M
        protected boolean cacheInMemory = false;
        protected boolean cacheOnDisc = false;
        protected MemoryCacheAware<String, T> memoryCache = null;
        protected DiscCacheAware discCache = null;
        protected FileNameGenerator discCacheFileNameGenerator = null;
        private int delayBeforeLoading = 0;
        /**
         * This unchecked cast is only correct when the subclass names itself as E, as in Builder
         * extends CacheOption.Builder<Builder, Bitmap>. Every setter returns it so chained calls
         * keep the subclass type.
         */
        @SuppressWarnings("unchecked")
        protected E realObj = (E) this;

        /**
         * Sets whether cache data in memory
         *
         */
        public E cacheInMemory() {
            cacheInMemory = true;
            return realObj;
        }

        /**
         * Sets whether cache data on disc
         *
         */
        public E cacheOnDisc() {
            cacheOnDisc = true;
            return realObj;
        }

        /**
         * Sets memory cache
         *
         * @param memoryCache memory cache
         * @see MemoryCacheAware LRULimitedMemoryCache is used by default when caching in memory
         */
        public E memoryCache(MemoryCacheAware<String, T> memoryCache) {
            this.memoryCache = memoryCache;
            return realObj;
        }

        /**
         * Sets disc cache
         *
         * @param discCache disc cache
         * @see DiscCacheAware
         */
        public E discCache(DiscCacheAware discCache) {
            this.discCache = discCache;
            return realObj;
        }

        /**
         * Sets delay time before starting loading task.
         *
         * @param delayInMillis - delay time in milliseconds
         */
        public E delayBeforeLoading(int delayInMillis) {
            delayBeforeLoading = delayInMillis;
            return realObj;
        }

        /**
         * Sets name generator for files cached in disc cache
         * <p>
         * Default value - {@link HashCodeFileNameGenerator}
         */
        public E discCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.discCacheFileNameGenerator = fileNameGenerator;
            return realObj;
        }

        /**
         * Copies cache options from the given options, overwriting the
         * former ones
         *
         */
        public E cloneFrom(CacheOption<T> options) {
            // Copies the five fields CacheOption stores. The builder's file name generator is left
            // as it was.
            cacheInMemory = options.mCacheInMemory;
            cacheOnDisc = options.mCacheOnDisc;
            memoryCache = options.mMemoryCache;
            discCache = options.mDiscCache;
            delayBeforeLoading = options.mDelayBeforeLoading;
            return realObj;
        }

        void initEmptyAttributeIfNeeded() {
            // A default cache is created only when in-memory caching is on and none was given. An
            // explicitly set cache is kept even if caching in memory is off.
            if (memoryCache == null && cacheInMemory) {
                memoryCache = new LRULimitedMemoryCache<>(DEFAULT_MEMORY_CACHE_SIZE);
            }
            if (discCacheFileNameGenerator == null) {
                discCacheFileNameGenerator = new HashCodeFileNameGenerator();
            }
        }

        /**
         * Returns null here. Subclasses override it with a covariant return type that constructs
         * their option object.
         */
        protected Object build() {
            initEmptyAttributeIfNeeded();
            return null;
        }
    }
}
