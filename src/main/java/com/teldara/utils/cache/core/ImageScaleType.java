package com.teldara.utils.cache.core;

/**
 * Image scale type
 *
 *
 */
public enum ImageScaleType {

	/**
	 * Downscale the image using scale in pow of 2 as a closest power of 2
	 */
	IN_SAMPLE_POWER_OF_2,

	/**
	 * Downscale the image using integer scale factor: <br>
	 * New dimens = Original dimens / <b>Scale factor</b> <br>
	 * Scale factor is calculated on base of original image size and target
	 * image size.
	 */
	IN_SAMPLE_INT,

	/**
	 * Exactly fit image to target size. Result image can be bigger/smaller than
	 * target size.
	 */
	EXACTLY,

	/**
	 * Exactly fit image to target size but scale image to match either the
	 * width or height. <br />
	 * For example: original image has size 100x50, requested size 70x70. In
	 * this case image will be scaled to 140x70. Both side of result image will
	 * be bigger or equal to target size.
	 */
	EXACTLY_STRETCHED
}
