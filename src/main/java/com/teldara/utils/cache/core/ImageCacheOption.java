package com.teldara.utils.cache.core;

import android.graphics.Bitmap;

import com.teldara.utils.cache.core.displayer.BitmapDisplayer;
import com.teldara.utils.cache.core.displayer.SimpleBitmapDisplayer;

/**
 * 缓存选项
 * .storing options <br />
 * .displaying options <br />
 */
public class ImageCacheOption extends CacheOption<Bitmap> {

    // Display image options
    int stubImage = 0; // （未加载图片或加载失败时显示的图片,默认为0）
    /**
     * 0 means "no image"; isShowImageForEmptyUri and isShowStubImage test against 0.
     */
    int imageForEmptyUri = 0;// （Uri为空时显示的图片,默认为0）
    final boolean resetViewBeforeLoading;// （被刷新前是否重置（将图片设置为Null）,默认false）
    final ImageScaleType imageScaleType;// 图片缩放方式
    final Bitmap.Config bitmapConfig;// (解码的图片质量,默认ARGB_8888)
    final int delayBeforeLoading;//  (加载前显示一段时间的空加载图片，默认为0)
    final BitmapDisplayer displayer;// (默认SimpleBitmapDisplayer)
    // Save image options
    final int maxImageWidthForMemoryCache;
    final int maxImageHeightForMemoryCache;
    final int maxImageWidthForDiscCache;
    final int maxImageHeightForDiscCache;

    final Bitmap.CompressFormat imageCompressFormatForDiscCache;
    final int imageQualityForDiscCache;

    /**
     * Private: instances come only from Builder.build, which passes the builder's current state.
     */
    private ImageCacheOption(Builder builder) {
        super(builder);
        stubImage = builder.stubImage;
        imageForEmptyUri = builder.imageForEmptyUri;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
        delayBeforeLoading = builder.delayBeforeLoading;
        displayer = builder.displayer;
        maxImageWidthForMemoryCache = builder.maxImageWidthForMemoryCache;
        maxImageHeightForMemoryCache = builder.maxImageHeightForMemoryCache;
        maxImageWidthForDiscCache = builder.maxImageWidthForDiscCache;
        maxImageHeightForDiscCache = builder.maxImageHeightForDiscCache;
        imageCompressFormatForDiscCache = builder.imageCompressFormatForDiscCache;
        imageQualityForDiscCache = builder.imageQualityForDiscCache;
    }

    /**
     * 设置加载失败后显示的默认图片
     *
     * @param stubImageRes Stub image resource
     */
    public void setStubImage(int stubImageRes) {
        // stubImage and imageForEmptyUri are not final, so these setters change an already built
        // option for every holder of this instance.
        this.stubImage = stubImageRes;
    }

    /**
     * 设置ImageUri为空时显示的图片
     *
     * @param imageRes Stub image resource
     */
    public void setImageForEmptyUri(int imageRes) {
        this.imageForEmptyUri = imageRes;
    }

    /**
     * Returns <b>true</b> - if should show stub image (while image loading and
     * when image is empty); <b>false</b> - otherwise
     */
    boolean isShowStubImage() {
        // A resource id of 0 means no stub image is shown.
        return stubImage != 0;
    }

    /**
     * Returns <b>true</b> - if should show image for empty URI; <b>false</b> -
     * otherwise
     */
    boolean isShowImageForEmptyUri() {
        return imageForEmptyUri != 0;
    }

    /**
     * Returns stub image resource
     */
    Integer getStubImage() {
        // Autoboxed from an int field, so it is never null.
        return stubImage;
    }

    /**
     * Returns image for empty URI resource
     */
    Integer getImageForEmptyUri() {
        return imageForEmptyUri;
    }

    boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    BitmapDisplayer getDisplayer() {
        return displayer;
    }

    /**
     * Uses all defaults: no memory or disc caching, IN_SAMPLE_POWER_OF_2, ARGB_8888, PNG,
     * SimpleBitmapDisplayer, and 0 for sizes and quality.
     */
    public static ImageCacheOption createSimpleImageCache() {
        return new Builder().build();
    }

    /**
     * {@link ImageCacheOption} Builder.
     */
    public static class Builder extends CacheOption.Builder<Builder, Bitmap> {

        /**
         * One SimpleBitmapDisplayer instance is shared by every builder that does not call
         * displayer().
         */
        private static final BitmapDisplayer DEFAULT_DISPLAYER = new SimpleBitmapDisplayer();
        private int stubImage = 0;
        private int imageForEmptyUri = 0;
        private boolean resetViewBeforeLoading = false;

        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private int delayBeforeLoading = 0;
        private BitmapDisplayer displayer = DEFAULT_DISPLAYER;

        /**
         * All four size limits stay 0 unless maxMemoryCacheImgSize or maxDiscCacheImgSize is
         * called.
         */
        private int maxImageWidthForMemoryCache;
        private int maxImageHeightForMemoryCache;
        private int maxImageWidthForDiscCache;
        private int maxImageHeightForDiscCache;
        private Bitmap.CompressFormat imageCompressFormatForDiscCache = Bitmap.CompressFormat.PNG;
        /**
         * Defaults to 0 unless imageQualityForDiscCache is called.
         */
        private int imageQualityForDiscCache;

        /**
         * Stub image will be displayed in {@link ImageView} which is
         * during - image loading in progress - empty uri passed - if error occurs
         *
         * @param stubImageRes Stub image resource
         */
        public Builder showStubImage(int stubImageRes) {
            stubImage = stubImageRes;
            return this;
        }

        /**
         * Image will be displayed in {@link ImageView} for empty uri passed
         *
         * @param imageRes Image resource
         */
        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        /**
         * ImageView being load will be reset before loading
         */
        public Builder resetViewBeforeLoading() {
            resetViewBeforeLoading = true;
            return this;
        }

        /**
         * Sets scale image type for resizing original image during
         * its cache to corresponding image view - {@link ImageView#getWidth()
         * width} and {@link ImageView#getHeight() height}.
         * <p/>
         * <b>NOTE:</b> Defaultly
         * {@link ImageScaleType#IN_SAMPLE_POWER_OF_2} will be used.
         *
         * @param imageScaleType 图片缩放方式默认为 IN_SAMPLE_POWER_OF_2
         */
        public Builder imageScaleType(ImageScaleType imageScaleType) {
            // Stored as given; a null here is passed into the built option.
            this.imageScaleType = imageScaleType;
            return this;
        }

        /**
         * Sets bitmap config for decoding image. <br
         * /> <b>NOTE:</b> Defaultly
         * {@link Bitmap.Config#ARGB_8888} will be used
         */
        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        /**
         * Sets custom {@link BitmapDisplayer displayer} of image before
         * displaying it in {@link ImageView}. <br />
         * <b>NOTE:</b> Defaultly {@link SimpleBitmapDisplayer} will be used.
         *
         * @param displayer
         */
        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        /**
         * 内存缓存时候最大图像尺寸将被应用到加载的目的图像
         *
         * @param maxImageWidth
         * @param maxImageHeight
         */
        public Builder maxMemoryCacheImgSize(int maxImageWidth, int maxImageHeight) {
            // Width and height are always set together; there is no way to set only one.
            maxImageWidthForMemoryCache = maxImageWidth;
            maxImageHeightForMemoryCache = maxImageHeight;
            return this;
        }

        /**
         * 磁盘缓存时最大图像尺寸将被应用到加载的目的图像
         *
         * @param maxImageWidth
         * @param maxImageHeight
         */
        public Builder maxDiscCacheImgSize(int maxImageWidth, int maxImageHeight) {
            // Same as the memory limits, but kept separately for disc caching.
            maxImageWidthForDiscCache = maxImageWidth;
            maxImageHeightForDiscCache = maxImageHeight;
            return this;
        }

        /**
         * 设置格式,默认为{@link Bitmap.CompressFormat#PNG}
         *
         * @param format
         */
        public Builder imgCompressFormat(Bitmap.CompressFormat format) {
            imageCompressFormatForDiscCache = format;
            return this;
        }

        /**
         * 设置图片质量,默认为0
         *
         * @param imgQuality
         */
        public Builder imageQualityForDiscCache(int imgQuality) {
            this.imageQualityForDiscCache = imgQuality;
            return this;
        }

        /**
         * Copies display and cache options from the given options
         *
         */
        public Builder cloneFrom(ImageCacheOption options) {
            // This overloads the inherited cloneFrom(CacheOption) and wins for an ImageCacheOption
            // argument. It does not copy the memory or disc cache instances or the inherited delay.
            stubImage = options.stubImage;
            imageForEmptyUri = options.imageForEmptyUri;
            resetViewBeforeLoading = options.resetViewBeforeLoading;
            cacheInMemory = options.mCacheInMemory;
            cacheOnDisc = options.mCacheOnDisc;
            imageScaleType = options.imageScaleType;
            bitmapConfig = options.bitmapConfig;
            delayBeforeLoading = options.delayBeforeLoading;
            displayer = options.displayer;
            maxImageWidthForMemoryCache = options.maxImageWidthForMemoryCache;
            maxImageHeightForMemoryCache = options.maxImageHeightForMemoryCache;
            maxImageWidthForDiscCache = options.maxImageWidthForDiscCache;
            maxImageHeightForDiscCache = options.maxImageHeightForDiscCache;
            imageCompressFormatForDiscCache = options.imageCompressFormatForDiscCache;
            imageQualityForDiscCache = options.imageQualityForDiscCache;
            return this;
        }

        @Override
        void initEmptyAttributeIfNeeded() {
            // Adds nothing of its own; it only makes the package-private hook overridable from
            // this builder.
            super.initEmptyAttributeIfNeeded();
        }

        /**
         * Builds configured {@link ImageCacheOption} object
         */
        @Override
        public ImageCacheOption build() {
            // Each call creates a new option from the builder's current values, so one builder can
            // produce several options.
            return new ImageCacheOption(this);
        }
    }
}
