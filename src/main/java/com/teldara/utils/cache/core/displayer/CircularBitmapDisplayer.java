package com.teldara.utils.cache.core.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows the bitmap cut to a circle (avatars; UIL's displayer does the drawing).
 */
public class CircularBitmapDisplayer implements BitmapDisplayer {

	private final CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
		displayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.NETWORK);
	}
}
