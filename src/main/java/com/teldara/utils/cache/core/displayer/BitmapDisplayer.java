package com.teldara.utils.cache.core.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its ImageView; called on the main thread.
 */
public interface BitmapDisplayer {
	void display(Bitmap bitmap, ImageView imageView);
}
