/*
 * Shows one student's submitted answer for review and records a pass or fail verdict. initView
 * reads the name, answer, task ids and a resource JSON array from the intent. It collects the
 * image URLs (entries of type "1") and shows one image in an ImageView, or several in a grid whose
 * height grows with the count; tapping a grid cell opens the full-size viewer. The pass and fail
 * buttons send the same readOverTask request with a different status and share one handler, which
 * closes the screen once the server reports success.
 */
package com.selmeno.tiantianke.homework.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.activity.ShowListImageActivity;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.dynamic.adapter.DynamicImgGridViewAdapter;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.DensityUtil;
import com.teldara.utils.StringUtil;
import com.teldara.utils.cache.ImageLoaderUtils;
import com.teldara.widget.MyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckEachHomeworkActivity extends BaseActivity{

	@Override
	protected void setContentView() {
		setContentView(R.layout.check_each_homework);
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
		Intent intent = getIntent();
		String user_name = intent.getStringExtra("user_name");
		String user_answer = intent.getStringExtra("user_answer");
		// Declared final because the pass and fail listeners capture them.
		final String user_task_id = intent.getStringExtra("user_task_id");
		final String task_id = intent.getStringExtra("task_id");
		String user_resource = intent.getStringExtra("user_resource");
		TextView title_user = (TextView)findViewById(R.id.content_title);
		TextView content_answer = (TextView)findViewById(R.id.homework_answer);
		title_user.setText("学生（"+user_name+"）");
		content_answer.setText(user_answer);
		final ImageView content_image = (ImageView) findViewById(R.id.contentImageView);

		final GridView content_images = (GridView) findViewById(R.id.dynamic_item_gridview);
		
		// An empty resource string leaves both image views as the layout defines them.
		if (!StringUtil.isEmpty(user_resource)) {
			try {
				JSONArray user_resource_arr = new JSONArray(user_resource);
				final ArrayList<String> paths_list = new ArrayList<String>();
				for (int i = 0; i < user_resource_arr.length(); i++) {
					JSONObject jo = user_resource_arr.getJSONObject(i);
					// Only type "1" entries are kept. A missing "type" or "url" key throws and
					// jumps to the catch, which discards any images already collected.
					if(jo.getString("type").equals("1")){
						String path = jo.getString("url");
						SSLog.d("path = " + path);
						paths_list.add(path);
					}
				}
				// The single-image view gets no click listener, so only grid images open the
				// viewer.
				if (paths_list.size() == 1) {// 一张图片
					final String path = paths_list.get(0);
					content_image.setVisibility(View.VISIBLE);
					ImageLoaderUtils.getInstance().displayImage(path, content_image);
				
				} else if (paths_list.size() > 1) {// 多张图片
					content_images.setVisibility(View.VISIBLE);
					final String[] paths = new String[paths_list.size()];
					for (int j = 0; j < paths_list.size(); j++) {
						paths[j] = paths_list.get(j);
					}

					new DensityUtil();

					// The height grows in 90dp steps, one per three images and capped at 270dp:
					// e.g. 2–3 images give 90dp, 5 give 180dp, and 10 give 270dp.
					if (paths.length > 6) {
						// The cast requires the grid's parent to be a LinearLayout.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_images.getLayoutParams();
						layoutParams.height = DensityUtil.dip2px(mContext, 270);
						content_images.setLayoutParams(layoutParams);
					}else if (paths.length > 3) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_images.getLayoutParams();
						layoutParams.height = DensityUtil.dip2px(mContext, 180);
						content_images.setLayoutParams(layoutParams);
					} else {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_images.getLayoutParams();
						layoutParams.height = DensityUtil.dip2px(mContext, 90);
						content_images.setLayoutParams(layoutParams);
					}

					DynamicImgGridViewAdapter myAdatper = new DynamicImgGridViewAdapter(mContext, paths);
					content_images.setAdapter(myAdatper);
					content_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// arg2 is the tapped position, which indexes paths in the same order
							// the adapter received them.
							showImgs(paths[arg2], arg2);
						}
					});
				}
				
			} catch (JSONException e) {
				// After malformed JSON no images are shown, but the review buttons below are still
				// wired.
				e.printStackTrace();
			}
		}
		
		// Status "1" marks the answer passed and "2" marks it not passed, matching the codes in
		// the list screen. The toast and finish() wait for the server to report success.
		final MyAsyncHttpResponseHandler readOverHandler = new MyAsyncHttpResponseHandler(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (new JSONObject(content).getInt("error_code") == 0) {
						MyToast.show(mContext, "操作成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		findViewById(R.id.pass_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRequestClient.readOverTask(task_id, user_task_id, "", "", "1", readOverHandler);
			}
		});
		findViewById(R.id.unpass_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppRequestClient.readOverTask(task_id, user_task_id, "", "", "2", readOverHandler);
			}
		});
	}
	
	
	/**
	 * 显示图片
	 * 
	 * @param path
	 */
	private void showImgs(String path, int arg2) {
		// Opens the viewer with the tapped path and its grid index as num; type is always "1"
		// here.
		Intent intent = new Intent();
		intent.setClass(mContext, ShowListImageActivity.class);
		intent.putExtra("type", "1");
		intent.putExtra("num", arg2);
		intent.putExtra("path", path);
		mContext.startActivity(intent);
	}

}
