/*
 * Renders the activity's whole window into an ARGB bitmap and writes it as a PNG to the given
 * file. It returns whether the write succeeded, and the finally block recycles the bitmap on both
 * paths. Both sizes are clamped to at least 1 so a window that isn't laid out yet still gives a
 * valid bitmap.
 */
package com.selmeno.tiantianke.image.imageviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 把界面当前的样子存成 PNG */
public class ScreenShot {

	public static boolean shoot(Activity a, File file) {
		View view = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			bitmap.recycle();
		}
	}
}
