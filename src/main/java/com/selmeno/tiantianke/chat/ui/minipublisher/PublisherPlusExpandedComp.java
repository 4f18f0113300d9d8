/*
 * Fills a grid in the chat input panel with three icon-and-label options and opens the photo
 * picker for the first two. init must run with the panel's root view before anything else: it
 * finds the GridView, loads the labels from a string array, then attaches the adapter. The adapter
 * reuses cell views through a holder stored in the view tag. It binds the icon, label and click
 * action by position.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;

/**
 * 扩展键盘的操作选项
 * 
 * 
 */

public class PublisherPlusExpandedComp {

	private GridView mGridView;
	private PublisherPlusExpandedAdapter mAdapter;

	private Context mContext;
	private LayoutInflater mInflater;
	private String[] contentName;

	public PublisherPlusExpandedComp(Context context) {
		mContext = context;
	}

	/**
	 * Icons by grid position; the adapter's item count is this array's length, so it also sets how
	 * many cells appear.
	 */
	private int[] mDrawableViews = new int[] {
			R.drawable.mini_publisher_plus_camera,
			R.drawable.mini_publisher_plus_photo,
			R.drawable.mini_publisher_plus_tuya };

	public void init(View rootView) {
		initView(rootView);
		initEvent();
	}

	private void initView(View rootView) {
		mGridView = (GridView) rootView.findViewById(R.id.publisher_plus_expanded_gridview_layout);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Labels are indexed by the same positions as the icons, so the string array needs at
		// least three entries.
		contentName = mContext.getResources().getStringArray(R.array.publisher_content_array);
	}

	private void initEvent() {
		mAdapter = new PublisherPlusExpandedAdapter();
		mGridView.setAdapter(mAdapter);
	}

	class PublisherPlusExpandedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDrawableViews.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mView = convertView;
			if (mView == null) {
				mView = newView();
			}
			// newView attaches the holder, so recycled and freshly inflated views both carry one.
			PublisherPlusExpandedHolder holder = (PublisherPlusExpandedHolder) mView.getTag();
			bindView(holder, position);
			int pHight = mGridView.getHeight();
			// 每个子项占 GridView 高度的一半
			AbsListView.LayoutParams params = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, pHight / 2);
			mView.setLayoutParams(params);
			return mView;
		}

		public class PublisherPlusExpandedHolder {
			View roorView;
			ImageView imgView;
			TextView textView;
		}

		private View newView() {
			View mView = mInflater.inflate( R.layout.publisher_plus_expanded_layout, null);
			PublisherPlusExpandedHolder holder = new PublisherPlusExpandedHolder();
			holder.roorView = mView;
			holder.imgView = (ImageView) mView.findViewById(R.id.publisher_imgview);
			holder.textView = (TextView) mView.findViewById(R.id.publisher_text);
			mView.setTag(holder);
			return mView;
		}

		private void bindView(PublisherPlusExpandedHolder holder,final int position) {
			if (holder != null) {
				// Keeps the lookups inside the three-entry icon and label arrays.
				if (position < 3) {
					holder.imgView.setImageResource(mDrawableViews[position]);
					holder.textView.setText(contentName[position]);
				}
				// A new listener is set on every bind, replacing the one left from the view's
				// previous position.
				holder.roorView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Position 0 opens the picker in mode 1 with request code 111, and
						// position 1 opens it in mode 2 with request code 222. Results arrive in
						// the hosting Activity's onActivityResult, and position 2 has no action
						// here. mContext must be an Activity for the cast.
						switch (position) {
						case 0:
							Intent intent_take = new Intent(mContext,PickPhotoActivity.class);
							intent_take.putExtra("mode", 1);
							((Activity) mContext).startActivityForResult(intent_take, 111);
							break;
						case 1:
					        Intent intent_choose = new Intent(mContext,PickPhotoActivity.class);
					        intent_choose.putExtra("mode", 2);
					        ((Activity) mContext).startActivityForResult(intent_choose, 222);
							break;
						}
					}
				});
			}
		}

	}
	
	public interface onVoiceClickListener{
		void changeVoiceMode();
	}
	public onVoiceClickListener listener;
	public void setOnVoiceClicklistener(onVoiceClickListener listener) {
		this.listener = listener;
	}
}
