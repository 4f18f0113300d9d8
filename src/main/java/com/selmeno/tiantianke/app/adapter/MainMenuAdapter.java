/*
 * Builds the rows of a list whose first row is a header showing the current user's avatar and
 * whose other rows each show one menu entry from a list of maps keyed "id", "image", "name" and an
 * optional "red". Row positions are one ahead of list indices, so position n reads entry n-1.
 * showMsgRedPoint flips the "red" flag on the message entry and redraws, and getView turns that
 * flag into a visible or hidden dot.
 */
package com.selmeno.tiantianke.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;

public class MainMenuAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed in, so showMsgRedPoint writes its flag straight into the
	 * caller's maps.
	 */
	private List<HashMap<String, Object>> listItems;
	private LayoutInflater inflater;
	private Context context;

	public MainMenuAdapter(Context context, List<HashMap<String, Object>> listItems) {
		this.listItems = listItems;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Every entry whose "id" equals main_menu_message gets the flag, so duplicates all change;
	 * each entry needs an Integer "id" or the unboxing cast throws.
	 */
	public void showMsgRedPoint(boolean bshow) {
		for (int i = 0; i < listItems.size(); i++) {
			if ((Integer) listItems.get(i).get("id") == R.string.main_menu_message) {
				listItems.get(i).put("red", bshow);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row is the avatar header, so an empty list still yields a count of 1.
		return listItems.size() + 1;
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
		// The passed convertView is replaced on every call, so each row is inflated fresh and the
		// holder is only a local grouping.
		Holder holder = new Holder();
		if (position == 0) {
			convertView = inflater.inflate(R.layout.main_first_menu, null);
			holder.userImageView = (ImageView) convertView.findViewById(R.id.userImg);
			ImageLoaderUtils.getInstance().displayAvatarImage(UserInfo.getHeadUrl(), holder.userImageView);
		} else {
			convertView = inflater.inflate(R.layout.main_other_menu, null);
			holder.menuImageView = (ImageView) convertView.findViewById(R.id.main_menu_img);
			holder.menuTextView = (TextView) convertView.findViewById(R.id.main_menu_name);
			holder.redpointImg = (ImageView) convertView.findViewById(R.id.red_point);
			// For example, position 3 reads list index 2.
			int resId = (Integer) listItems.get(position - 1).get("image");
			holder.menuImageView.setBackgroundResource(resId);
			holder.menuTextView.setText(listItems.get(position - 1).get("name").toString());
			Object object = listItems.get(position - 1).get("red");
			// A missing "red" key counts as false; GONE makes the dot take no space at all.
			if (object != null && (Boolean) object) {
				holder.redpointImg.setVisibility(View.VISIBLE);
			} else {
				holder.redpointImg.setVisibility(View.GONE);
			}
			convertView.setId(33333);
			// The tag carries the entry's "id", so code holding the row view can tell which menu
			// entry it shows.
			convertView.setTag(listItems.get(position - 1).get("id"));
		}
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	final class Holder {
		ImageView userImageView;
		TextView menuTextView;
		ImageView menuImageView;
		ImageView redpointImg;
		Button settingButton;
	}

}
