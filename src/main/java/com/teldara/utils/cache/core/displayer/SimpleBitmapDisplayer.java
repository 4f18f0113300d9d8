package com.teldara.utils.cache.core.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the bitmap as it is.
 */
public class SimpleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}
}
