/*
 * List adapter that draws exercise check-in rows in one of two modes fixed at construction: server
 * records held as JSON objects, or locally saved CheckExerciseBean records. Both modes fill the
 * same row layout. A server row's button opens DynamicShareActivity with the record's text and map
 * resources. A local row's button starts an upload chain: postFile sends the map and auth images,
 * and on error_code 0 completeSunnyRun submits the record with the returned resource string,
 * deletes it from the local database and reloads the list. The progress dialog in pgDialog covers
 * the whole chain and is dismissed by whichever step ends it.
 */
package com.selmeno.tiantianke.checking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.CheckingDBImp;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckExerciseContentAdapter extends BaseAdapter {

	private List<JSONObject> list;
	private Context context;
	/**
	 * Scratch fields rewritten on every server row bind. Each row's listeners capture copies in
	 * local finals, so binding a later row does not alter earlier listeners.
	 */
	private String mMapBig;
	private String mMapThumb;
	/**
	 * Selects which list every method reads. The other list may be null, as CheckExerciseActivity
	 * passes for each adapter.
	 */
	private boolean isLocal;
	private List<CheckExerciseBean> locallist;
	/**
	 * Shown when a local upload starts and dismissed when the upload chain finishes.
	 */
	ProgressDialog pgDialog;

	public CheckExerciseContentAdapter(Context context, boolean isLocal,
			List<JSONObject> list, List<CheckExerciseBean> locallist) {
		this.list = list;
		this.context = context;
		this.isLocal = isLocal;
		this.locallist = locallist;
	}

	public void refresh(List<JSONObject> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void refreshLocalList(List<CheckExerciseBean> list) {
		this.locallist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts only the active mode's list, which must not be null.
		return isLocal ? locallist.size() : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns null here and 0 from getItemId; getView reads rows straight from
		// the lists.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Rows are recycled. A new row inflates and caches its views in a Holder tag, while a
		// reused row takes them back from the tag. Any view not set below therefore keeps what the
		// recycled row last showed.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context,
					R.layout.checking_listview_item, null);
			holder.mBeginTxt = (TextView) convertView
					.findViewById(R.id.begin_time_id);
			holder.mEndTxt = (TextView) convertView
					.findViewById(R.id.end_time_id);
			holder.mAddressTxt = (TextView) convertView
					.findViewById(R.id.exercise_addr_id);
			holder.mMapImg = (ImageView) convertView
					.findViewById(R.id.map_img_id);
			holder.mCurrentTimeTxt = (TextView) convertView
					.findViewById(R.id.current_time_id);
			holder.mShareImg = (ImageView) convertView
					.findViewById(R.id.share_id);
			holder.mUserImg = (ImageView) convertView
					.findViewById(R.id.userupload_img_id);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (!isLocal) {
			final JSONObject data = list.get(position);
			try {
				// Server stime, etime and ctime go to getDate1000 unchanged, while local times are
				// divided by 1000 first. So server values are in the unit local times reach after
				// that division.
				holder.mBeginTxt.setText("开始时间："
						+ DateUtil.getDate1000(
								data.getLong("stime"), DateUtil.sFullDataFormat));
				holder.mEndTxt.setText("结束时间："
						+ DateUtil.getDate1000(
								data.getLong("etime"), DateUtil.sFullDataFormat));
				holder.mAddressTxt.setText("锻炼地点：" + data.getString("loc_desc"));
				holder.mCurrentTimeTxt.setText(DateUtil.getDate1000(
						data.getLong("ctime"), DateUtil.sFullDataFormat));
				// Status 0 shows the fail icon and status 1 the success icon; any other value
				// leaves the image unchanged.
				if (data != null && data.getInt("status") == 0) {
					holder.mUserImg.setImageResource(R.drawable.sunny_fail);
				} else if (data != null && data.getInt("status") == 1) {
					holder.mUserImg.setImageResource(R.drawable.sunny_success);
				}

				// Only the first map entry's url and url_200_200 are used. An empty array leaves
				// both URLs null.
				final JSONObject resource = data.getJSONObject("resource");
				final JSONArray mapArray = resource.getJSONArray("map");
				if (mapArray != null && mapArray.length() > 0) {
					mMapBig = mapArray.getJSONObject(0).getString("url");
					mMapThumb = mapArray.getJSONObject(0)
							.getString("url_200_200");
				} else {
					mMapBig = null;
					mMapThumb = null;
				}
				final String thumbImg = mMapThumb;
				final String bigImg = mMapBig;
				// When the map array was empty, a null thumb URL is passed to the loader as it
				// stands.
				ImageLoaderUtils.getInstance().displayImage(thumbImg,
						holder.mMapImg);
				holder.mMapImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TouchPhotoViewActivity.show(context, 0, thumbImg,
								bigImg);
					}
				});

				holder.mShareImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DynamicShareActivity.class);
						DynamicRequestBean bean = new DynamicRequestBean();
						// Share text is start, end and place on three lines. If a key is missing,
						// the text stops at the last line built and is still sent.
						String share_content = "";
						try {
							share_content += "开始时间："
									+ DateUtil.getDate1000(data.getLong("stime"), DateUtil.sFullDataFormat)
									+ "\n";
							share_content += "结束时间："
									+ DateUtil.getDate1000(data.getLong("etime"), DateUtil.sFullDataFormat)
									+ "\n";
							share_content += "锻炼地点："
									+ data.getString("loc_desc");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bean.setContent(share_content);
						try {
							// The whole map array, not only the first entry, goes to the share
							// bean as JSON text.
							JSONArray ja_map = (JSONArray) resource.get("map");
							bean.setResourceData(ja_map.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("dynamic_request_bean", bean);
						context.startActivity(intent);
					}
				});
			} catch (JSONException e) {
				// Any missing key aborts the rest of this row's bind, so later views and listeners
				// keep the recycled row's values.
				e.printStackTrace();
			}

		} else {
			final CheckExerciseBean data = locallist.get(position);
			holder.mBeginTxt.setText("开始时间："
					+ DateUtil.getDate1000(
							data.getBegintime() / 1000, DateUtil.sFullDataFormat));
			holder.mEndTxt.setText("结束时间："
					+ DateUtil.getDate1000(data.getEndtime() / 1000, DateUtil.sFullDataFormat));
			holder.mAddressTxt.setText("锻炼地点：" + data.getAddress());
			holder.mCurrentTimeTxt.setText(DateUtil.getDate1000(
					    data.getSaveTime() / 1000, DateUtil.sFullDataFormat));
			ImageLoaderUtils.getInstance().displayImage(
					"file:///" + data.getMapImg(), holder.mMapImg);

			holder.mMapImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouchPhotoViewActivity.show(context, 0,
							"file:///" + data.getMapImg(),
							"file:///" + data.getMapImg());
				}
			});

			// Local rows reuse the share button as an upload button and give it a different icon.
			holder.mShareImg.setImageResource(R.drawable.ic_launcher);
			holder.mShareImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CommonUtils.checkNetConnection(context)) {
						// The field holds the newest dialog, and that is the one the upload chain
						// dismisses.
						pgDialog = new ProgressDialog(context);
						pgDialog.show();
						postFile(data);
					} else {
						Toast.makeText(context, "请连接网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		return convertView;
	}

	final class Holder {
		TextView mBeginTxt;
		TextView mEndTxt;
		TextView mAddressTxt;
		ImageView mMapImg;
		TextView mCurrentTimeTxt;
		ImageView mShareImg;
		ImageView mUserImg;

	}

	/**
	 * First upload step, which sends the map and auth images. On error_code 0 it stores the
	 * returned data in the bean and calls completeSunnyRun; after a successful login it retries
	 * with a new handler.
	 */
	private void postFile(final CheckExerciseBean bean) {
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				context) {
			// Set when this request hands off to another request, so onFinish leaves the dialog
			// open for that request to close. Otherwise onFinish closes it, for example on a
			// nonzero code or unparsable JSON.
			private boolean chained;

			@Override
			public void onSuccess(String content) {
				SSLog.d("content:" + content);
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// The code is compared as text, so both a numeric 0 and a string "0" pass.
					String errorCode = jsonObject.get("error_code").toString();
					String error_msg = jsonObject.get("error_msg").toString();
					if (errorCode.equals("0")) {
						String resource = jsonObject.get("data").toString();
						bean.setResourceStr(resource);
						chained = true;
						completeSunnyRun(bean);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					chained = true;
					postFile(bean);
				}
			}

			@Override
			public void onFinish() {
				if (!chained && pgDialog != null) {
					pgDialog.dismiss();
				}
				super.onFinish();
			}
		};
		AppRequestClient.postSunshineData(bean.getMapImg(),
				bean.getAuthImg(),refreshHandler);
	}

	/**
	 * Second step, which submits the bean. On error_code 0 it deletes the record from the local
	 * database by its local key, then reloads and rebinds the local list. Any other code shows a
	 * retry toast.
	 */
	private void completeSunnyRun(final CheckExerciseBean bean) {
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				context) {
			@Override
			public void onSuccess(String content) {
				SSLog.d("content:" + content);
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String errorCode = jsonObject.get("error_code").toString();
					String error_msg = jsonObject.get("error_msg").toString();
					if (errorCode.equals("0")) {
						CommonUtils.showToast("提交成功", Toast.LENGTH_SHORT);
						CheckingDBImp.getInstance().delCheckingBean(context,
								bean.getLocalkey());
						// Replaces only this adapter's list with a fresh query; the activity's
						// mLocalListdata reference is left as it was.
						locallist = CheckingDBImp.getInstance()
								.getAllCheckingBean(context);
						refreshLocalList(locallist);
					} else {
						CommonUtils.showToast("提交失败，请重试...",
								Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc) {
					// Retries the submission with the same bean after a successful login.
					completeSunnyRun(bean);
				}
			}

			@Override
			public void onFinish() {
				// Closes the dialog whatever this submission returned. pgDialog was set by the
				// click that started the chain.
				pgDialog.dismiss();
				super.onFinish();
			}
		};
		AppRequestClient.addExerciseDetail(bean, refreshHandler);
	}
}
