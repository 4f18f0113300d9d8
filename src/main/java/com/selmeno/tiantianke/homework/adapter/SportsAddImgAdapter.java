/*
 * Shows picked image files as grid tiles followed by one extra add tile. refresh takes the new
 * path list together with the grid it fills, resizes that grid by the number of paths, and
 * redraws. getView inflates a fresh tile on every call. The last position shows the add button;
 * the others show a downsampled decode of the file.
 */
package com.selmeno.tiantianke.homework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmeno.tiantianke.R;
import com.teldara.utils.DensityUtil;

import java.util.List;

public class SportsAddImgAdapter extends BaseAdapter {

	private Context context;
	private Holder holder;
	private List<String> imgList;

	public SportsAddImgAdapter(Context context, List<String> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	/**
	 * Height steps with the path count, not counting the add tile: 8 or more gets 270dp, 4 to 7
	 * gets 180dp, and fewer gets 90dp. For example, 5 paths give 180dp. The grid's layout params
	 * must be LinearLayout.LayoutParams for the cast.
	 */
	public void refresh(List<String> imgList, GridView dynamicAddImgGridview) {
		this.imgList = imgList;

		DensityUtil du = new DensityUtil();
		LinearLayout.LayoutParams layoutParams = null;
		if (imgList.size() >= 8) {

			layoutParams = (LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(context, 270);
			dynamicAddImgGridview.setLayoutParams(layoutParams);
		} else if (imgList.size() >= 4) {
			layoutParams = (LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(context, 180);
			dynamicAddImgGridview.setLayoutParams(layoutParams);
		} else {
			layoutParams = (LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(context, 90);
			dynamicAddImgGridview.setLayoutParams(layoutParams);
		}

		notifyDataSetChanged();
	}

	// 末尾多一个添加按钮
	@Override
	public int getCount() {
		return imgList.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new Holder();
		LayoutInflater inflater = LayoutInflater.from(context);
		convertView = inflater.inflate(R.layout.dynamic_add_img_item, null);

		holder.dynamicImg = (ImageView) convertView.findViewById(R.id.image);

		// A position equal to the list size is the trailing add tile counted by getCount. With 3
		// paths, positions 0 to 2 are images and 3 is the add button.
		if (position == imgList.size()) {
			holder.addBtn = (ImageView) convertView.findViewById(R.id.add_img_btn_grid);
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.dynamicImg.setVisibility(View.GONE);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
			opts.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeFile(imgList.get(position), opts);
			holder.dynamicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.dynamicImg.setImageBitmap(bmp);
		}

		return convertView;
	}

	class Holder {
		ImageView addBtn;
		ImageView dynamicImg;
	}
}
