/*
 * Shows an array of image paths as grid cells. Each cell's image view is filled through
 * ImageLoaderUtils with the path at its position.
 */
package com.selmeno.tiantianke.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmeno.tiantianke.R;
import com.teldara.utils.cache.ImageLoaderUtils;

/** 动态等处的多图网格：每格一张网络图片，点击由网格的 OnItemClickListener 处理 */
public class DynamicImgGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mPaths;

	public DynamicImgGridViewAdapter(Context context, String[] paths) {
		mContext = context;
		mPaths = paths;
	}

	@Override
	public int getCount() {
		// A null array counts as empty, so the grid shows no cells, and getItem and getView are
		// not reached for it.
		return mPaths == null ? 0 : mPaths.length;
	}

	@Override
	public Object getItem(int position) {
		return mPaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dynamicsimpleitem, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.image);
		// Called on every bind with the current path, so a recycled cell is asked to load the
		// image for its new position.
		ImageLoaderUtils.getInstance().displayImage(mPaths[position], img);
		return convertView;
	}
}
