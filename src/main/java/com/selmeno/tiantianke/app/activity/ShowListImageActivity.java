/*
 * Shows images full screen in a swipeable pager with a "current/total" counter. The "type" extra
 * picks the source. For "1" it splits a comma-separated "path" string and loads each image through
 * ImageLoaderUtils with delete buttons hidden. For "2" it takes the "paths" list, decodes each
 * image with PictureUtil and lets the user delete pages. One page view per image is built up
 * front, num follows the shown page so removeImg knows what to delete, and back returns the
 * remaining list.
 */
package com.selmeno.tiantianke.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.utils.PictureUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;

/**
 * 
 * 显示图片的Activity
 *
 */
public class ShowListImageActivity extends Activity {

	private ViewPager viewPage;
	private PagerAdapter mPagerAdapter;
	/**
	 * Page views in image order; index i matches paths[i] or imgList.get(i).
	 */
	ArrayList<View> views = new ArrayList<View>();
	private TextView numTextView;
	/**
	 * Current page index, seeded from the "num" extra and updated on every page change.
	 */
	private int num = 0;
	private String type;
	private String[] paths;
	
	private ArrayList<String> imgList = new ArrayList<String>();

	private double Scale = 1.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_list_image);

		initView();
	}

	private void initView() {

		viewPage = (ViewPager) findViewById(R.id.listimage_viewpage);
		numTextView = (TextView) findViewById(R.id.image_num);
		viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		Intent intent = getIntent();

		type = intent.getStringExtra("type");

		// num is zero based and the counter adds one, so num 2 of 5 shows "3/5".
		num = intent.getIntExtra("num", 0);

		// Any type other than "1" or "2" builds no pages, leaving an empty pager.
		if (type.equals("1")) {

			paths = intent.getStringExtra("path").split(",");

			numTextView.setText((num + 1) + "/" + paths.length);

			for (int i = 0; i < paths.length; i++) {

				LayoutInflater mLi = LayoutInflater.from(this);
				View view = mLi.inflate(R.layout.viewpage_image, null);

				String filePath = paths[i];

				views.add(view);
				// The view is added first because the setter looks it up by index i.
				setImageViewUrlBitmap(i, filePath);
				((ImageButton) view.findViewById(R.id.remove_img_btn))
						.setVisibility(View.GONE);
			}

		} else if (type.equals("2")) {

			imgList = intent.getStringArrayListExtra("paths");

			numTextView.setText((num + 1) + "/" + imgList.size());

			for (int i = 0; i < imgList.size(); i++) {

				LayoutInflater mLi = LayoutInflater.from(this);
				View view = mLi.inflate(R.layout.viewpage_image, null);

				views.add(view);
				setImageViewBitmap(i, imgList.get(i));

				ImageButton deBtn = (ImageButton) view
						.findViewById(R.id.remove_img_btn);
				deBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						removeImg();
					}
				});
			}
		}

		// Serves the prebuilt views directly, with no recycling.
		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the pager drop and re-create every page on
				// notifyDataSetChanged, so removed pages disappear.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}

		};

		viewPage.setAdapter(mPagerAdapter);
		viewPage.setCurrentItem(num);

	}

	/**
	 * Only type "2" pages can be deleted; the view and the path at num are removed together so
	 * their indices stay aligned.
	 */
	private void removeImg() {

		if (type.equals("2")) {

			// The notify below can move the pager off a removed last page, and onPageSelected then
			// changes num, so the branches read the removed index from here.
			int removed = num;
			views.remove(num);
			imgList.remove(num);
			mPagerAdapter.notifyDataSetChanged();

			// With five images, viewing index 3, num becomes 2 after removal and the counter reads
			// "3/4".
			if (removed > 1) {

				num = removed - 1;

				numTextView.setText((num + 1) + "/" + imgList.size());

				viewPage.setCurrentItem(num);
			} else if (removed == 1) {

				// Removing index 1 moves to the first page.
				viewPage.setCurrentItem(0);

				numTextView.setText("1" + "/" + imgList.size());
			} else if (removed == 0) {

				// Removing the first image ends the screen and returns the remaining list.
				back();
			}
		}

	}

	/**
	 * Always returns imgList, which stays empty for type "1".
	 */
	private void back() {
		Intent intent = new Intent();

		intent.putStringArrayListExtra("path", imgList);

		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key returns the current list as the result rather than only closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			back();
		}
		return false;
	}

	private void setImageViewUrlBitmap(int i, String path) {
		
		ImageView myImageView = (ImageView) views.get(i).findViewById(
				R.id.imageview_my);

		myImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoaderUtils.getInstance().displayImage(path, myImageView);
	}
	
	
	private void setImageViewBitmap(int i, String path) {

		ImageView myImageView = (ImageView) views.get(i).findViewById(
				R.id.imageview_my);

		myImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// 获取bitmap
		Bitmap returnBm = PictureUtil.getBitmap(path);

		myImageView.setImageBitmap(returnBm);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the counter and num in step with the visible page; the total is read fresh each
		 * time, so it reflects removals.
		 */
		@Override
		public void onPageSelected(int arg0) {

			if (type.equals("1")) {

				numTextView.setText((arg0 + 1) + "/" + paths.length);
			} else if (type.equals("2")) {

				numTextView.setText((arg0 + 1) + "/" + imgList.size());
			}

			num = arg0;
		}
	}

}
