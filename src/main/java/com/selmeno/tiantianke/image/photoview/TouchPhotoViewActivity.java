/*
 * Full-screen photo viewer started through the static show and showForResult helpers, which put
 * either one thumbnail/big-image pair or a PhotoInfo list with a start position into the Intent.
 * onCreate reads these extras in getExtras, wraps a single pair into a one-item list, and for a
 * non-empty list sets a HackyViewPager backed by an ImagePagerAdapter as the content view. Only
 * the showForResult variants enable the delete button; pressing it returns the position and an
 * is_deleted flag, then finishes.
 */
package com.selmeno.tiantianke.image.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class TouchPhotoViewActivity extends Activity implements View.OnClickListener{
	private final static String TAG = TouchPhotoViewActivity.class.getSimpleName();
	/**
	 * Used both as the request code in showForResult and as the result code set in onClick.
	 */
	public static final int REQUEST_CODE_DELETE_PIC = 10;
	/**
	 * Modes 0 and 1 read the thumb_path and image_path extras; mode 2 reads photolist.
	 */
	public static final int MODE_DIAPLAY_LARGE_PHOTO = 0;
	public static final int MODE_DISPLAY_HEAD_PHOTO = 1;
	public static final int MODE_DISPLAY_GALLERY = 2;
	
	private boolean mIsAllowDelete = false;
	
	private List<PhotoInfo> mImageList;
	private ViewPager mViewPager;
	private int mCurMode;
	private int mPosition = 0;
	
	/**
	 * With mode 2 these paths are ignored and, lacking a photolist, no pager is created.
	 */
	public static void show(Context context, int mode, String filePathThumb, String filePath) {
		Intent intent = new Intent(context, TouchPhotoViewActivity.class);
		intent.putExtra("image_path", filePath);
		intent.putExtra("thumb_path", filePathThumb);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}
	
	public static void show(Context context, int mode, ArrayList<PhotoInfo> filePath, int position) {
		Intent intent = new Intent(context, TouchPhotoViewActivity.class);
		intent.putParcelableArrayListExtra("photolist", filePath);
		intent.putExtra("position", position);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}
	
	/**
	 * pos is only echoed back as pic_position when the delete button is pressed.
	 */
	public static void showForResult(Activity context, int mode, String filePathThumb, String filePath, int pos) {
		Intent intent = new Intent(context, TouchPhotoViewActivity.class);
		intent.putExtra("image_path", filePath);
		intent.putExtra("thumb_path", filePathThumb);
		intent.putExtra("mode", mode);
		intent.putExtra("position", pos);
		intent.putExtra("is_allow_delete", true);
		context.startActivityForResult(intent, REQUEST_CODE_DELETE_PIC);
	}
	
	public static void showForResult(Activity context, int mode, ArrayList<PhotoInfo> filePath, int position) {
		Intent intent = new Intent(context, TouchPhotoViewActivity.class);
		intent.putParcelableArrayListExtra("photolist", filePath);
		intent.putExtra("position", position);
		intent.putExtra("mode", mode);
		intent.putExtra("is_allow_delete", true);
		context.startActivityForResult(intent, REQUEST_CODE_DELETE_PIC);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtras();
		// With a missing or empty list no content view is set and the activity shows nothing.
		if (mImageList != null && mImageList.size() > 0) {
			mViewPager = new HackyViewPager(this);
			setContentView(mViewPager);
			ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, mImageList, mIsAllowDelete);
			mViewPager.setAdapter(imagePagerAdapter);
			mViewPager.setCurrentItem(mPosition);
			imagePagerAdapter.setOnClickListener(this);
		}
	}
	
	private void getExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing or unknown mode reaches the default branch and leaves mImageList null.
			mCurMode = intent.getIntExtra("mode", 0);
			if (intent.hasExtra("position")) {
				mPosition = intent.getIntExtra("position", -1);
			}
			
			if(intent.hasExtra("is_allow_delete")){
				mIsAllowDelete = intent.getBooleanExtra("is_allow_delete", false);
			}
			
			if (mImageList != null) {
				mImageList.clear();
				mImageList = null;
			}
			
			switch (mCurMode) {
			case MODE_DIAPLAY_LARGE_PHOTO:
			case MODE_DISPLAY_HEAD_PHOTO:
				String thumPath = intent.getStringExtra("thumb_path");
				String bigPath = intent.getStringExtra("image_path");
				mImageList = imgToList(thumPath, bigPath);
				break;
			case MODE_DISPLAY_GALLERY:
				mImageList = intent.getParcelableArrayListExtra("photolist");
				if (intent.hasExtra("position")) {
					mPosition = intent.getIntExtra("position", 0);
				}
				
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		if (mViewPager != null) {
			Log.d(TAG, "onDestroy destroyDrawingCache");
			mViewPager.destroyDrawingCache();
			mViewPager = null;
		}
		
		super.onDestroy();
	}

	/**
	 * Wraps one thumbnail/big URL pair in a single-element list so both display paths share the
	 * adapter.
	 */
	private ArrayList<PhotoInfo> imgToList(String thumburl, String bigurl){
		ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
		PhotoInfo photo = new PhotoInfo();
		photo.setThumbImgUrl(thumburl);
		photo.setBigImgUrl(bigurl);
		list.add(photo);
		
		return list;
	}

	@Override
	public void onClick(View v) {
		// The adapter tags each delete button with its page index.
		Integer pos = (Integer)v.getTag();
		
		switch (v.getId()) {
		case R.id.delete_img_btn_id:
			Intent intent = new Intent();
			mViewPager.getCurrentItem();
			if (mCurMode == MODE_DIAPLAY_LARGE_PHOTO
					|| mCurMode == MODE_DISPLAY_HEAD_PHOTO) {
				// Single-image modes have a one-item list, so the position passed in through the
				// intent is returned instead of the page index.
				intent.putExtra("pic_position", mPosition);
			}else{
				intent.putExtra("pic_position", pos);
			}
			
			
			intent.putExtra("is_deleted", true);
			// Callers see REQUEST_CODE_DELETE_PIC as the result code as well, not RESULT_OK.
			setResult(REQUEST_CODE_DELETE_PIC, intent);
			finish();
			break;

		default:
			break;
		}
		
	}
}
