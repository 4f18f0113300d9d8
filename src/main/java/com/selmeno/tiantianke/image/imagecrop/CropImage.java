/*
 * Lets the user cut a region out of the image given as the intent data and returns it as a JPEG
 * file. onCreate loads a bitmap with PictureUtil.getSmallBitmap and the bounds 1080x1080, then
 * hands it to CropView with the requested aspect ratio. CropView keeps two rectangles in view
 * coordinates: where the scaled image is shown, and a draggable frame inside it. save asks
 * CropView for the frame in bitmap pixels and cuts that region. It scales the result when both
 * output sizes are given, writes it, and returns the path to the caller.
 */
package com.selmeno.tiantianke.image.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.ImageUtil;
import com.teldara.utils.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：intent 的 data 是图片，框按 aspectX:aspectY（默认 1:1）可拖动；
 * 保存后结果里 "crop_path" 是裁好的 jpg（有 outputX/outputY 时缩放到该尺寸）。
 */
public class CropImage extends Activity {

	private CropView mCropView;
	/**
	 * The loaded bitmap, not the source file. Both the view and save cut from this object, so
	 * every crop rect is in its pixel space.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);
		String path = ImageUtil.getImagePath(getIntent().getData());
		// A null path and a failed load are handled the same way: the activity ends as cancelled
		// before the view is set up.
		mBitmap = path == null ? null : PictureUtil.getSmallBitmap(path, 1080, 1080);
		if (mBitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropView = (CropView) findViewById(R.id.image);
		// Missing aspect extras default to 1:1, and setImage also turns non-positive values into
		// 1:1.
		mCropView.setImage(mBitmap, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1));
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Rect r = mCropView.getCropRect();
		// getCropRect has already clipped r to the bitmap's bounds, so the region passed here lies
		// inside mBitmap.
		Bitmap out = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		int w = getIntent().getIntExtra("outputX", 0), h = getIntent().getIntExtra("outputY", 0);
		// Scaling needs both outputX and outputY to be positive, and it ignores the frame's ratio.
		// A 400x300 cut with outputX=200 and outputY=200 comes out as a 200x200 image.
		if (w > 0 && h > 0)
			out = Bitmap.createScaledBitmap(out, w, h, true);
		// The millisecond timestamp gives each save its own file. mkdirs lets the first save
		// create the folder.
		File file = new File(Environment.getExternalStorageDirectory() + "/tiantianke/image", "crop_"
				+ System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(file);
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write reaches the caller as a cancel with no data.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		// Callers read the absolute file path from the crop_path extra.
		data.putExtra("crop_path", file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** 图片按比例居中显示，上面一个可拖动的裁剪框 */
	public static class CropView extends View {
		private Bitmap mImage;
		/**
		 * mShown is where the fitted image sits in the view. mFrame is the crop frame in the same
		 * coordinates, and it is kept inside mShown.
		 */
		private RectF mShown = new RectF(), mFrame = new RectF();
		/**
		 * mAspect is the frame's width divided by its height. mLastX and mLastY hold the previous
		 * touch point, used for drag deltas.
		 */
		private float mAspect = 1f, mLastX, mLastY;
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		void setImage(Bitmap bm, int aspectX, int aspectY) {
			mImage = bm;
			mAspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
			// setImage can run before the view is measured. layoutFrame then falls back to the
			// bitmap's own size, and onSizeChanged lays it out again once real sizes exist.
			layoutFrame();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			layoutFrame();
		}

		private void layoutFrame() {
			if (mImage == null)
				return;
			float w = getWidth() > 0 ? getWidth() : mImage.getWidth();
			float h = getHeight() > 0 ? getHeight() : mImage.getHeight();
			// This is a fit-inside scale. For a 1000x500 bitmap in a 500x800 view, s = min(0.5,
			// 1.6) = 0.5. That gives a 500x250 image, centred, with top (800-250)/2 = 275.
			float s = Math.min(w / mImage.getWidth(), h / mImage.getHeight());
			float iw = mImage.getWidth() * s, ih = mImage.getHeight() * s;
			mShown.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			// 最大的合比例框，占显示图的八成
			float fw = Math.min(iw, ih * mAspect) * 0.8f, fh = fw / mAspect;
			// Continuing the example with aspect 1: fw = min(500, 250) * 0.8 = 200 and fh = 200.
			// The frame is a 200x200 square centred on the shown image.
			mFrame.set(mShown.centerX() - fw / 2, mShown.centerY() - fh / 2, mShown.centerX() + fw / 2,
					mShown.centerY() + fh / 2);
			invalidate();
		}

		/** 裁剪框在原图上的位置 */
		Rect getCropRect() {
			// s turns view distances back into bitmap pixels and undoes layoutFrame's scale. The
			// image keeps its ratio, so the same s works on both axes.
			float s = mImage.getWidth() / mShown.width();
			int left = Math.round((mFrame.left - mShown.left) * s), top = Math.round((mFrame.top - mShown.top) * s);
			Rect r = new Rect(left, top, left + Math.round(mFrame.width() * s), top + Math.round(mFrame.height() * s));
			// Rounding can push an edge one pixel past the bitmap, so the rect is clipped to the
			// bitmap's bounds.
			r.intersect(0, 0, mImage.getWidth(), mImage.getHeight());
			return r;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				// The move is clamped so the frame stays inside mShown. dx lies between the room
				// on the left (zero or negative) and the room on the right (zero or positive); dy
				// works the same way vertically.
				float dx = Math.max(mShown.left - mFrame.left, Math.min(e.getX() - mLastX, mShown.right - mFrame.right));
				float dy = Math.max(mShown.top - mFrame.top, Math.min(e.getY() - mLastY, mShown.bottom - mFrame.bottom));
				mFrame.offset(dx, dy);
				invalidate();
			}
			// These are updated on every event, DOWN included, so the first MOVE measures from
			// where the finger landed.
			mLastX = e.getX();
			mLastY = e.getY();
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mImage == null)
				return;
			canvas.drawBitmap(mImage, null, mShown, null);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99000000);
			// Four dark bands cover the image outside the frame. The first two span the full width
			// above and below the frame; the last two are left and right strips at the frame's
			// height.
			canvas.drawRect(mShown.left, mShown.top, mShown.right, mFrame.top, mPaint);
			canvas.drawRect(mShown.left, mFrame.bottom, mShown.right, mShown.bottom, mPaint);
			canvas.drawRect(mShown.left, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
			canvas.drawRect(mFrame.right, mFrame.top, mShown.right, mFrame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(mFrame, mPaint);
		}
	}
}
