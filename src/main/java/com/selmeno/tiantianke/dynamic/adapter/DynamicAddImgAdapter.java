/*
 * Feeds a GridView of picked image paths followed by one extra add-image cell, so getCount is the
 * path count plus one. refresh replaces the list and sets the grid height in three steps before
 * redrawing. getView inflates a fresh cell on every call and decodes each image file at reduced
 * size.
 */
package com.selmeno.tiantianke.dynamic.adapter;

import android.annotation.SuppressLint;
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

@SuppressLint("ViewHolder")
public class DynamicAddImgAdapter extends BaseAdapter{

	private Context context;
	private List<String> imgList;
	private Holder holder;
	

	public DynamicAddImgAdapter(Context context,List<String> imgList) {
		this.context = context;
		this.imgList = imgList;
	}

	/**
	 * The height steps are 90 dp for 0–3 paths, 180 dp for 4–7 and 270 dp for 8 or more; e.g. 5
	 * paths plus the add cell get 180 dp. The grid's layout params must be
	 * LinearLayout.LayoutParams, or the cast fails.
	 */
	public void refresh(List<String> imgList,GridView dynamicAddImgGridview) {
		this.imgList = imgList;
		DensityUtil densityUtil = new DensityUtil();
		if (imgList.size()>=8) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams(); //取控件当前的布局参数
		    layoutParams.height = densityUtil.dip2px(context, 270);
		    dynamicAddImgGridview.setLayoutParams(layoutParams);
		}else if (imgList.size() >= 4) {
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams(); //取控件当前的布局参数
		    layoutParams.height = densityUtil.dip2px(context, 180);
		    dynamicAddImgGridview.setLayoutParams(layoutParams);
		}else{
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) dynamicAddImgGridview.getLayoutParams(); //取控件当前的布局参数
		    layoutParams.height = densityUtil.dip2px(context, 90);
		    dynamicAddImgGridview.setLayoutParams(layoutParams);
		}
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return imgList.size()+1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder field is overwritten on every call and only used within it; convertView is
		// never reused.
		holder = new Holder();
		convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_add_img_item, null);
		holder.dynamicImg = (ImageView) convertView.findViewById(R.id.image);
		// The position one past the last path is the add cell, where the button shows and the
		// image hides.
		if (position == imgList.size()) {
			holder.addBtn = (ImageView) convertView.findViewById(R.id.add_img_btn_grid);
			holder.addBtn.setVisibility(View.VISIBLE);
			holder.dynamicImg.setVisibility(View.GONE);
			
		}else {
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// inSampleSize 2 halves each dimension, e.g. a 4000×3000 photo decodes to 2000×1500, a
			// quarter of the pixels. decodeFile returns null for an unreadable path, which leaves
			// the cell blank.
			opts.inSampleSize = 2;
			Bitmap bmp = BitmapFactory.decodeFile(imgList.get(position),opts);
			holder.dynamicImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.dynamicImg.setImageBitmap(bmp);
		}
		return convertView;
	}
	

	class Holder{
		ImageView addBtn;
		ImageView dynamicImg; //动态上传图片
	}
}
