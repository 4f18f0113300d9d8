/*
 * A single-choice screen over three labels. The incoming permission value puts a mark image on its
 * row, and a tap on any row ends the screen with RESULT_OK and that row's index. The back button
 * closes the screen without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.activity.BaseActivity;

/**
 * 动态可见范围：0 所有人，1 好友，2 仅自己。传入当前值 "permission"，点选一项后以同名 int 返回。
 */
public class AddDynamicSetActivity extends BaseActivity {

	/**
	 * The order of this array is the stored value: index 0, 1 and 2 are both the list position and
	 * the permission that is returned.
	 */
	private final int[] names = { R.string.dynamic_add_all_o, R.string.dynamic_add_friends_o, R.string.dynamic_add_me_o };
	private int permission;

	@Override
	protected void setContentView() {
		setContentView(R.layout.add_dynamic_set);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		// A missing extra gives 0, so the first row is marked; a value outside 0..2 marks no row.
		permission = getIntent().getIntExtra("permission", 0);
		ListView list = (ListView) findViewById(R.id.setListview);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.length;
			}

			@Override
			public Object getItem(int position) {
				// There is no item object; rows are identified only by their position.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.dynamic_permission_item, null);
				}
				((TextView) convertView.findViewById(R.id.permissionName)).setText(names[position]);
				// Visibility is set on every bind, so a recycled row does not keep an old mark;
				// with permission 1, only the second row shows the image.
				convertView.findViewById(R.id.permissionImg).setVisibility(position == permission ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Returns the tapped position, even when it equals the incoming value.
				intent.putExtra("permission", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
