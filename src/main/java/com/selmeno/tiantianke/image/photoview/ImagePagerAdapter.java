/*
 * Supplies the ViewPager pages for a list of PhotoInfo entries, each inflated from a layout
 * holding a PhotoView, a circular progress view and a delete button. A per-position flag array
 * limits a page to one build: instantiateItem sets the flag and destroyItem clears every flag.
 * Images load asynchronously through ImageLoaderUtils; when a thumbnail URL exists it is requested
 * first, and its completion or failure chains into the big-image request. Every loader callback
 * posts its UI work through the hosting Activity, so the context must be an Activity.
 */
package com.selmeno.tiantianke.image.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.utils.cache.asynctask.AsyncTaskFailReason;
import com.teldara.utils.cache.asynctask.SimpleAsyncTaskListener;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	private static final String TAG = ImagePagerAdapter.class.getSimpleName();
	private Context mContext = null;
	private List<PhotoInfo> mImageList = null;
	private LayoutInflater inflater;
	/**
	 * One flag per list position, sized from the list in the constructor; true once
	 * instantiateItem has built that page and no destroyItem has run since.
	 */
	private boolean []isImageViewLoaded;
	private View.OnClickListener mListener;
	//是否可删除图片
	private boolean mIsAllowDelete = false;
	
	/**
	 * The context is cast to Activity here and in every loader callback.
	 */
	ImagePagerAdapter(Context context, List<PhotoInfo> fileList) {
		mContext = context;
		mImageList = fileList;
		inflater = ((Activity)mContext).getLayoutInflater();
		isImageViewLoaded = new boolean[mImageList.size()];
		for(int i = 0;i<mImageList.size();i++){  //初始化每个ImageView被加载的标志
        	isImageViewLoaded[i] = false; 
        }
	}
	
	/**
	 * Same as the two-argument form, plus whether each page shows its delete button.
	 */
	ImagePagerAdapter(Context context, List<PhotoInfo> fileList, boolean isAllowDelete) {
		mContext = context;
		mImageList = fileList;
		inflater = ((Activity)mContext).getLayoutInflater();
		mIsAllowDelete = isAllowDelete;
		isImageViewLoaded = new boolean[mImageList.size()];
		for(int i = 0;i<mImageList.size();i++){  //初始化每个ImageView被加载的标志
        	isImageViewLoaded[i] = false; 
        }
	}
	
	@Override
	public int getCount() {
		return mImageList.size();
	}
	
	/**
	 * The listener is read when each page is instantiated and attached to that page's delete
	 * button.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}


	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		if(position > mImageList.size()){
			return null;
		}
		
		View imageLayout = null;
		// If this position's flag is already set, the method returns null without adding a view;
		// otherwise the flag is set under the lock so only one caller builds the page.
		synchronized (this) {   //同步，否则页面快速切换的时候，同一个页面可能被多次添加到container中
            //当要显示的位置的图片正在被加载（图片没加载完时后面的代码不执行）
            if(isImageViewLoaded[position]){          
                return imageLayout;
            }
            //标记图片加载过了
            isImageViewLoaded[position] = true;
        }
		
		imageLayout = inflater.inflate(R.layout.photo_view_pager_adapter_layout, container, false);
		PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
		CircleProgressView spinner = (CircleProgressView) imageLayout.findViewById(R.id.img_progress);
		Button mDeleteBtn = (Button) imageLayout.findViewById(R.id.delete_img_btn_id);
		
		if (mIsAllowDelete) {
			mDeleteBtn.setVisibility(View.VISIBLE);
		}else{
			mDeleteBtn.setVisibility(View.GONE);
		}

		mDeleteBtn.setOnClickListener(mListener);
		// The tag carries the page index so the click handler can tell which photo's button was
		// pressed.
		mDeleteBtn.setTag(position);
		
		//有缩略图时先加载缩略图，否则直接加载大图
		if(TextUtils.isEmpty(mImageList.get(position).getThumbImgUrl())){
			loadImage(position, photoView, spinner, false);
		}else{
			// The thumbnail load starts the big-image load itself once it completes or fails.
			loadImage(position, photoView, spinner, true);
		}
		
		// The returned view is also the key that isViewFromObject compares against.
		container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		return imageLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		((View)object).buildDrawingCache();
		
		// Resets every position, not only the one being destroyed.
		for(int i = 0;i< mImageList.size(); i++){  //当前页面滑出就去掉缓存状态（否则瞬间滑动太快再滑回来时，有的图片可能不刷新）
            isImageViewLoaded[i] = false; 
        }
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys because instantiateItem returns the inflated view.
		return view == object;
	}

	/**
	 * 
	 * @param isThumbImage true代表获取缩略图，false代表大图
	 */
	private void loadImage(int pos,final PhotoView imageView, final CircleProgressView spinner,
			final boolean isThumbImage) {
		
		String mImagePath;
		if (isThumbImage) {
			mImagePath = mImageList.get(pos).getThumbImgUrl();
		}else {
			mImagePath = mImageList.get(pos).getBigImgUrl();
		}
		
		// With an empty URL nothing is requested and no callback fires.
		if (!TextUtils.isEmpty(mImagePath)) {
			// A final copy of pos lets the callbacks call loadImage again for the same position.
			final int posKey = pos;
			ImageLoaderUtils.getInstance().loadBitmap(mImagePath, new SimpleAsyncTaskListener<Bitmap>() {
				public void onAsyncTaskStart() {
					if (isThumbImage) {
						Log.d(TAG, "thumb img start....");
					}else{
						Log.d(TAG, "big img start....");
					}
					
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Only big-image loads show the spinner; thumbnail loads run without
							// visible progress.
							if (isThumbImage == false) {
								spinner.setVisibility(View.VISIBLE);
							}
							
						}
					});
				}
				
				public void onAsyncTaskFailed(AsyncTaskFailReason failReason) {
					Log.d(TAG, "onAsyncTaskFailed");
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (isThumbImage) {
								Log.d(TAG, "thumb img failed....");
								// A failed thumbnail falls back to requesting the big image.
								loadImage(posKey, imageView, spinner, false);
							}else{
								Log.d(TAG, "big img failed....");
								spinner.setVisibility(View.GONE);
							}
							
						}
					});
				}

				@Override
				public void onAsyncTaskComplete(final Bitmap bitmap) {
					((Activity) mContext).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isThumbImage) {
								Log.d(TAG, "thumb img Success....");
								imageView.setImageBitmap(bitmap);
								// The thumbnail stays on screen while the big image loads, then is
								// replaced by it.
								loadImage(posKey, imageView, spinner, false);
							} else {
								Log.d(TAG, "Big img success....");
								imageView.setImageBitmap(bitmap);
							}
							spinner.setVisibility(View.GONE);
						}
					});
				}

				public void onAsyncTaskCancelled() {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							spinner.setVisibility(View.GONE);
						}
					});
				}

				public void onAsyncTaskProgress(final int progress) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (isThumbImage == false) {
								spinner.setMainProgress(progress);
							}
						}
					});
				};
			},isThumbImage?ImageLoaderUtils.CacheType.Normal:ImageLoaderUtils.CacheType.BigImage);
		}
	}
}
