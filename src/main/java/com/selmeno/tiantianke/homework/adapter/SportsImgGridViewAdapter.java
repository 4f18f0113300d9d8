/*
 * Shows PhotoInfo thumbnails in a grid and sends taps on them to one shared click listener
 * supplied by the caller. Each bind loads the thumbnail URL through ImageLoaderUtils. It also tags
 * the image with its position so the listener can tell which picture was tapped.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;

public class SportsImgGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PhotoInfo> mMembers;

	public SportsImgGridViewAdapter(Context context, ArrayList<PhotoInfo> members) {
		mContext = context;
		mMembers = members;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return mMembers == null ? 0 : mMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return mMembers == null ? null : mMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to
	 * trigger the redraw.
	 */
	public void updateItems(ArrayList<PhotoInfo> newMembers) {
		mMembers = newMembers;
	}

	private View.OnClickListener mListener;

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MemberItemHolder memberHolder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sports_grid_pic_layout, null, false);
			memberHolder = new MemberItemHolder();

			memberHolder.mPic = (ImageView) convertView.findViewById(R.id.image);
			memberHolder.mRoot = convertView.findViewById(R.id.root_id);

			// The row view becomes the root_id view found in the inflated layout. The Holder is
			// tagged on that view so a recycled convertView carries it back.
			convertView = memberHolder.mRoot;
			convertView.setTag(memberHolder);
		} else {
			memberHolder = (MemberItemHolder) convertView.getTag();
		}

		ImageLoaderUtils.getInstance().displayImage(mMembers.get(position).getThumbImgUrl(), memberHolder.mPic);

		// 点击时通过 tag 取得图片位置
		memberHolder.mPic.setOnClickListener(mListener);
		memberHolder.mPic.setTag(position);

		return convertView;
	}

	class MemberItemHolder {
		View mRoot;
		ImageView mPic;
	}
}
