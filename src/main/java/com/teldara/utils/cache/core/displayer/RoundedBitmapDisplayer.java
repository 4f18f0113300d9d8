/*
 * Adapts the library's rounded-corner displayer to the one-method BitmapDisplayer interface. The
 * constructor fixes the corner radius once, and each display call wraps the target view and passes
 * the bitmap on.
 */
package com.teldara.utils.cache.core.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows the bitmap with rounded corners (UIL's displayer does the drawing).
 */
public class RoundedBitmapDisplayer implements BitmapDisplayer {

	/**
	 * Named in full because the library class has the same simple name as this class.
	 */
	private final com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer displayer;

	public RoundedBitmapDisplayer(int roundPixels) {
		displayer = new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(roundPixels);
	}

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
		displayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.NETWORK);
	}
}
