/*
 * Lets the user pick up to nine pictures from the device's thumbnail store and returns the chosen
 * file paths to the caller. initView reads the already chosen paths from the "path" extra and
 * queries every thumbnail. getColumnData then turns each row into a map whose "isclick" value is
 * "1" for unselected and "2" for selected. The inner adapter draws each map as a grid cell and
 * flips "isclick" on tap, keeping num in step. The OK button appends every "2" path to
 * resourceList and sends that list back as the result.
 */
package com.selmeno.tiantianke.app.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 选择图片界面
 *
 */
public class SelectImgsActivity extends BaseActivity {

	private ContentResolver cr;
	/**
	 * One map per thumbnail row, with keys "image_id", "path" and "isclick"; the adapter and the
	 * OK handler both read it.
	 */
	private ArrayList<HashMap<String, String>> list;
	public static String TAG = "Thumbnails";
	/**
	 * Paths passed in by the caller; any that match a thumbnail are taken out while rows are read,
	 * so they are not returned twice.
	 */
	private ArrayList<String> resourceList = new ArrayList<String>();
	/**
	 * Starts at the incoming path count, so earlier picks count toward the nine-picture limit.
	 */
	private int num;//选中图片数量

	private GridView gridView;

	@Override
	protected void setContentView() {
		setContentView(R.layout.select_img);

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void initView() {
		resourceList = getIntent().getStringArrayListExtra("path");
		num = resourceList.size();
		
		gridView = (GridView) findViewById(R.id.pic_gridview);
		String columns[] = new String[] { Thumbnails._ID, Thumbnails.IMAGE_ID,
				Thumbnails.DATA };
		list = new ArrayList<HashMap<String, String>>();
		cr = this.getContentResolver();
		// Selection and sort arguments are null, so every external thumbnail row is read in
		// provider order.
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		getColumnData(cur);
		cur.close();
		
		findViewById(R.id.tupian_ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int count = list.size();
				for(int i=0;i<count;i++){
					
					// Only selected entries are added to what is left of resourceList. With two
					// incoming paths where one matches a thumbnail, ticking that one and two
					// others returns four paths.
					if (list.get(i).get("isclick").equals("2")) 
						resourceList.add(list.get(i).get("path"));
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

	/**
	 * 得到每个缩略图的属性 _data ,_id ,image_id
	 * 
	 * @param cur
	 */
	private void getColumnData(Cursor cur)
	{
		// An empty cursor skips everything, so the grid then gets no adapter.
		if (cur.moveToFirst())
		{
			String image_path;
			int _idColumn = cur.getColumnIndex(Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);

			do
			{
				cur.getInt(_idColumn);
				int image_id = cur.getInt(image_idColumn);
				image_path = cur.getString(dataColumn);
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("image_id", image_id + "");
				hash.put("path", image_path);
				// Every row starts unselected; the loop below marks it selected when its path was
				// passed in.
				hash.put("isclick", "1");
				// 已选中的图片标记为选中，并从原列表中移除
				for(int i=0;i<resourceList.size();i++){
					if(resourceList.get(i).equals(image_path)){
						hash.put("isclick", "2");
						resourceList.remove(i);
					}
				}
				list.add(hash);

			} while (cur.moveToNext());
			
			// Reversing shows the rows in the opposite of query order, with the last returned
			// thumbnail first.
			Collections.reverse(list);
			
			String [] s={"path"};
			int[] t={R.id.imageView};
			// The adapter reads the activity's list field directly, so edits to list show after
			// notifyDataSetChanged.
			MyAdapter adapter = new MyAdapter(SelectImgsActivity.this, list, R.layout.pic_item, s ,t);
			  
			        gridView.setAdapter(adapter);
		}
	}
	/**
	 * Grid adapter over the outer list; each cell shows the image and a check mark whose
	 * visibility follows "isclick".
	 */
	class MyAdapter extends BaseAdapter{
		Context context;
		Holder holder;
		
		public MyAdapter(Context context, List<? extends Map<String, String>> data,
                int resource, String[] from, int[] to) {
			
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
		 * Replaces the outer list and redraws; the tap handler passes the same list just to
		 * trigger a redraw.
		 */
		public void  refush(ArrayList<HashMap<String, String>> alist){
			
			list=alist;
			notifyDataSetChanged();
		}
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new Holder is made on every call, but it is replaced by the tagged one when a view
			// is reused.
			holder = new Holder();
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pic_item, null);

				holder.img = (ImageView) convertView.findViewById(R.id.imageView);
				holder.imgCheck = (ImageButton) convertView.findViewById(R.id.img_check);

				convertView.setTag(holder);

			} else {

				holder = (Holder) convertView.getTag();
			}

			if(list.get(position).get("isclick").equals("1")){
				
				holder.imgCheck.setVisibility(View.GONE);
			}else{
				
				holder.imgCheck.setVisibility(View.VISIBLE);
			}
			
			setViewImage(holder.img, list.get(position).get("path").toString());

			// Below nine selections any tap toggles the image. At nine, only deselecting is
			// allowed, and a new pick shows a toast.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With num at 8, a tap on an unselected image makes num 9; the next tap on an
					// unselected image then falls to the else branch and is refused.
					if(num<9){
					
						if (list.get(position).get("isclick").equals("1")) {
							
							num++;
	
							list.get(position).put("isclick", "2");
	
						} else {
							
							num--;
	
							list.get(position).put("isclick", "1");
						}
	
						refush(list);
					}else{
						
						if(list.get(position).get("isclick").equals("2")){
							
							list.get(position).put("isclick", "1");
							num--;
							refush(list);
						}else{
							
							MyToast.showAtCenter(mContext, "最多一次发9张图片!");
						}
					}
					SSLog.d("select img num = "+num);
				}
			});

			return convertView;
		}
		
		class Holder {
			ImageView img;
			ImageButton imgCheck;
		}
		
		public void setViewImage(ImageView v, String value) {
			try {
				// Decodes the whole file, then scales it to a fixed 150 by 150 pixels regardless
				// of aspect ratio; a file that cannot be decoded leaves the cell blank.
				Bitmap bm = BitmapFactory.decodeFile(value);
				if (bm == null) {
					v.setImageBitmap(null);
					return;
				}
				Bitmap newBit = Bitmap.createScaledBitmap(bm, 150, 150, true);
				v.setImageBitmap(newBit);
			} catch (NumberFormatException nfe) {
				// On NumberFormatException the value is tried as a URI instead.
				v.setImageURI(Uri.parse(value));
			}
		}
		
	}

  
	
	
}
