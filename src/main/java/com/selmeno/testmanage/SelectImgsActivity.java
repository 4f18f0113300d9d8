/*
 * Lets the user pick gallery images from the MediaStore thumbnail table, with the num counter
 * capped at nine, and returns their file paths. initView queries the thumbnails. getColumnData
 * turns each row into a map of image_id, path and an isclick flag ("1" unselected, "2" selected),
 * pre-selecting paths passed in through the "path" extra, and binds the maps to MyAdapter. Taps in
 * the grid flip the flag in the shared list while num counts selections. The OK button appends
 * every flagged path to resourceList and returns it with RESULT_OK, while the back button finishes
 * without a result.
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selmeno.tiantianke.R;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectImgsActivity extends Activity {
	public static String TAG = "Thumbnails";
	private GridView gridView;
	private ArrayList<HashMap<String, String>> list;
	private ContentResolver cr;
	/**
	 * Running selection count checked against the limit of nine; its working value comes from the
	 * "num" extra, not from the size of the passed path list.
	 */
	private int num;
	/**
	 * Paths handed in by the caller; getColumnData removes the paths it matches to a thumbnail,
	 * and what stays here is returned along with the grid selection.
	 */
	private ArrayList<String> resourceList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_img);
		initView();
	}

	protected void initView() {
		resourceList = getIntent().getStringArrayListExtra("path");
		num = resourceList.size();
		gridView = (GridView) findViewById(R.id.pic_gridview);
		list = new ArrayList<HashMap<String, String>>();
		cr = this.getContentResolver();
		String[] projection = { MediaStore.Images.Thumbnails._ID,
				MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cur = cr.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
				null, null, null);

		getColumnData(cur);
		cur.close();
		// Overwrites the size set above; with no "num" extra the count starts at 0 even if paths
		// were passed in.
		num = getIntent().getIntExtra("num", 0);
		findViewById(R.id.tupian_ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pre-selected paths were taken out of resourceList earlier, so they come
						// back here only if their entry is still flagged "2".
						int num = list.size();
						for (int i = 0; i < num; i++) {
							if (list.get(i).get("isclick").equals("2")) {
								resourceList.add(list.get(i).get("path"));
							}
						}
						Intent intent = new Intent();
						intent.putStringArrayListExtra("path", resourceList);
						setResult(RESULT_OK, intent);
						finish();

					}
				});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	private void getColumnData(Cursor cur) {
		// An empty thumbnail table leaves the grid without an adapter.
		if (cur.moveToFirst()) {

			int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur
					.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do {
				// Get the field values
				int thum_id = cur.getInt(_idColumn);
				int image_id = cur.getInt(image_idColumn);
				String image_path = cur.getString(dataColumn);
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("image_id", image_id + "");
				hash.put("path", image_path);
				hash.put("isclick", "1");
				// A match flags the entry as selected and drops the path from resourceList, so the
				// OK handler does not add it a second time.
				for (int i = 0; i < resourceList.size(); i++) {
					if (resourceList.get(i).equals(image_path)) {
						hash.put("isclick", "2");
						resourceList.remove(i);
					}
				}
				list.add(hash);

			} while (cur.moveToNext());
			// Reverses the query order before display; adapter positions index this reversed list.
			Collections.reverse(list);
			String[] from = { "path" };
			int[] to = { R.id.imageView };

			MyAdapter adapter = new MyAdapter(this, list, R.layout.pic_item,
					from, to);
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Ignores its constructor's data, resource and mapping arguments and reads the activity's list
	 * field directly, so refush and the click handlers act on the same data the grid shows.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;

		public MyAdapter(Context context, List<? extends Map<String, String>> data, int resource,
				String[] from, int[] to) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Replaces the activity's list and redraws; the click handler passes the list itself, so
		 * the call amounts to a redraw.
		 */
		public void refush(ArrayList<HashMap<String, String>> lists) {
			list = lists;
			this.notifyDataSetChanged();
		}

		/**
		 * Shared by every getView call; each call reassigns it before use.
		 */
		Holder holder;

		class Holder {
			ImageView img;
			ImageButton imgCheck;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh Holder is made each time but is replaced when a recycled view supplies its
			// own through getTag.
			holder = new Holder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pic_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.imgCheck = (ImageButton) convertView
						.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The check mark shows for any flag other than "1".
			if (list.get(position).get("isclick").equals("1")) {
				holder.imgCheck.setVisibility(View.GONE);
			} else {
				holder.imgCheck.setVisibility(View.VISIBLE);
			}
			this.setViewImage(holder.img,
					list.get(position).get("path").toString());
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Below nine a tap toggles the item; at nine or more only deselection works
					// and a new selection shows a toast. With num at 8, selecting makes it 9; a
					// further new selection is refused, while deselecting a chosen item brings it
					// back to 8.
					if (num < 9) {
						if (list.get(position).get("isclick").equals("1")) {
							num++;
							list.get(position).put("isclick", "2");
						} else {
							num--;
							list.get(position).put("isclick", "1");
						}
						refush(list);
					} else {
						if (list.get(position).get("isclick").equals("2")) {
							list.get(position).put("isclick", "1");
							num--;
							refush(list);
						} else {
							MyToast.showAtCenter(SelectImgsActivity.this,
									"最多一次发9张图片!");
						}
					}
				}
			});

			return convertView;
		}

		public void setViewImage(ImageView v, String value) {
			try {
				// Decodes the full file, then stretches it to 150 by 150 pixels without keeping
				// the aspect ratio; a file that cannot be decoded clears the image.
				Bitmap src = BitmapFactory.decodeFile(value);
				if (src == null) {
					v.setImageBitmap(null);
					return;
				}
				Bitmap newBit = Bitmap.createScaledBitmap(
						src, 150, 150, true);
				v.setImageBitmap(newBit);
			} catch (NumberFormatException nfe) {
				// On this exception the value is handed to the view as a URI instead.
				v.setImageURI(Uri.parse(value));
			}
		}
	}

}
