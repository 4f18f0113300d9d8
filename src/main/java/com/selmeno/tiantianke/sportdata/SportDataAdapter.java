/*
 * Binds a list of JSON activity records to list rows, picking one of three layouts from each
 * record's integer "type": 1 is a run with distance, time, speed, calories and a route map; 2 is a
 * timed check-in with start, end and location; 3 and 4 are homework tasks with attached media and
 * an optional completed answer. getView inflates a new row on each call, fills a Holder with that
 * layout's views, and wires click handlers that open the photo viewer, the video or audio player,
 * the share screen or the task screen. Homework records are first turned into HomeWorkBean objects
 * by constructHomeWorkBean, and completion resources into PhotoInfo lists by getPhotoList. refresh
 * swaps the backing list and redraws.
 */
package com.selmeno.tiantianke.sportdata;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.dynamic.activity.DynamicShareActivity;
import com.selmeno.tiantianke.dynamic.bean.DynamicRequestBean;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;
import com.selmeno.tiantianke.homework.adapter.SportsImgGridViewAdapter;
import com.selmeno.tiantianke.homework.bean.CompleteDataBean;
import com.selmeno.tiantianke.homework.bean.HomeWorkBean;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.NestedGridView;
import com.selmeno.tiantianke.utils.OpenFile;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportDataAdapter extends BaseAdapter {
	/**
	 * Each element is one record holding "type" plus a "user_data" object and, for homework, a
	 * "data" object; the list size is the row count.
	 */
	private List<JSONObject> list;
	private Context context;

	public SportDataAdapter(Context context, List<JSONObject> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Replaces the list reference rather than copying it, then notifies so the list view asks
	 * getCount and getView again.
	 */
	public void refresh(List<JSONObject> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every position, so code needing a row's JSON must read it from
		// the list it passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type stays 0 when the record has no integer "type"; 0 and any value outside 1 to 4 match
		// no branch, so the passed convertView is returned as it came, or a blank View if it was
		// null.
		int type = 0;
		try {
			type = list.get(position).getInt("type");
			SSLog.d("type:" + type);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A new Holder is built on every call and set as the row's tag at the end; only the fields
		// for the chosen layout are filled.
		Holder holder = new Holder();
		if (type == 1) {
			// Inflating every time means convertView's previous layout never matters here, since
			// the layouts reuse ids such as map_img_id, share_id and current_time_id.
			convertView = View.inflate(context, R.layout.sunnyrun_listview_item, null);
			holder.mRunDistanceTxt = (TextView) convertView.findViewById(R.id.run_distance_id);
			holder.mRunTimeTxt = (TextView) convertView.findViewById(R.id.run_time_id);
			holder.mAveSpeedTxt = (TextView) convertView.findViewById(R.id.ave_speed_id);
			holder.mEnergeTxt = (TextView) convertView.findViewById(R.id.energe_id);
			holder.mMapImg = (ImageView) convertView.findViewById(R.id.map_img_id);
			holder.mUserImg = (ImageView) convertView.findViewById(R.id.userupload_img_id);
			holder.mCurrentTimeTxt = (TextView) convertView.findViewById(R.id.current_time_id);
			holder.mShareImg = (ImageView) convertView.findViewById(R.id.share_id);

			try {
				final JSONObject data = list.get(position).getJSONObject("user_data");
				SSLog.d("data:" + data.toString());
				// Metres, m/s and calories are shown and shared as km, km/h and 千卡 as the sunny-run
				// list shows them, cut (not rounded) to two decimals: 704 m shows as "0.7km".
				final String distance = "跑步里程：" + (double) (int) (data.getDouble("distance") / 1000 * 100) / 100 + "km";
				holder.mRunDistanceTxt.setText(distance);
				holder.mRunTimeTxt.setText("跑步时间：" + DateUtil.getSunnyTime(data.getInt("time")));
				// Average speed is in m/s and times 3.6 gives km/h, cut to two decimals: 2.78 m/s
				// gives 10.008, then 1000.8, cast to 1000, shown as "10.0km/h".
				final String speed = "平均速度：" + (double) (int) (data.getDouble("average_speed") * 3.6 * 100) / 100 + "km/h";
				holder.mAveSpeedTxt.setText(speed);
				// Calories divided by 1000 give 千卡: 123456 becomes 123.456, then 12345.6, cast to
				// 12345, shown as "123.45千卡".
				final String calorie = "消耗卡路里：" + (double) (int) (data.getDouble("calorie") / 1000 * 100) / 100 + "千卡";
				holder.mEnergeTxt.setText(calorie);

				final JSONObject resource = data.getJSONObject("resource");
				JSONArray mapArray = resource.getJSONArray("map");
				if (mapArray != null) {
					// Only the first map entry is shown; an empty array makes getJSONObject(0)
					// throw, and the outer catch then leaves this row's status badge, time and
					// share button unset.
					mMapBig = mapArray.getJSONObject(0).getString("url");
					mMapThumb = mapArray.getJSONObject(0).getString("url_200_200");
				}
				// The shared fields are copied into finals so each click handler keeps this row's
				// URLs even after later rows overwrite mMapThumb and mMapBig.
				final String thumbImg = mMapThumb;
				final String bigImg = mMapBig;
				ImageLoaderUtils.getInstance().displayImage(thumbImg, holder.mMapImg);
				holder.mMapImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TouchPhotoViewActivity.show(context, 0, thumbImg, bigImg);
					}
				});
				// Status 0 shows the fail badge and 1 the success badge; any other status leaves
				// the layout's default image.
				if (resource != null && data.getInt("status") == 0) {
					holder.mUserImg.setImageResource(R.drawable.sunny_fail);
				} else if (resource != null && data.getInt("status") == 1) {
					holder.mUserImg.setImageResource(R.drawable.sunny_success);
				}
				long time = data.getLong("ctime");
				holder.mCurrentTimeTxt.setText(DateUtil.getDate1000(time));
				
				holder.mShareImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sharing hands the share screen the same four lines shown in the row,
						// joined by newlines, with the time recomputed from data, plus the raw map
						// array as JSON text.
						Intent intent = new Intent(context, DynamicShareActivity.class);
						DynamicRequestBean bean = new DynamicRequestBean();
						String share_content = "";
						try {
							share_content += distance + "\n";
							share_content += "跑步时间：" + DateUtil.getSunnyTime(data.getInt("time")) + "\n";
							share_content += speed + "\n";
							share_content += calorie;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bean.setContent(share_content);
						try {
							// If reading "map" fails here, the bean is still sent with only its
							// text content.
							JSONArray ja_map = (JSONArray)resource.get("map");
							bean.setResourceData(ja_map.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("dynamic_request_bean", bean);
						context.startActivity(intent);
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (type == 2) {
			// Check-in rows: a missing stime, etime, loc_desc, ctime, resource or map key throws
			// and the outer catch leaves the rest of the row at its layout defaults.
			convertView = View.inflate(context, R.layout.checking_listview_item, null);
			holder.mBeginTxt = (TextView) convertView.findViewById(R.id.begin_time_id);
			holder.mEndTxt = (TextView) convertView.findViewById(R.id.end_time_id);
			holder.mAddressTxt = (TextView) convertView.findViewById(R.id.exercise_addr_id);
			holder.mCheckMapImg = (ImageView) convertView.findViewById(R.id.map_img_id);
			holder.mCheckCurrentTimeTxt = (TextView) convertView.findViewById(R.id.current_time_id);
			holder.mCheckShareImg = (ImageView) convertView.findViewById(R.id.share_id);
			try {
				final JSONObject data = list.get(position).getJSONObject("user_data");
				SSLog.d("data111:" + data.toString());
				// All timestamps in this row, ctime included, use sFullDataFormat, while the run
				// row formats ctime with the one-argument getDate1000.
				holder.mBeginTxt.setText("开始时间："
						+ DateUtil.getDate1000(data.getLong("stime"), DateUtil.sFullDataFormat));
				holder.mEndTxt.setText("结束时间："
						+ DateUtil.getDate1000(data.getLong("etime"), DateUtil.sFullDataFormat));
				holder.mAddressTxt.setText("锻炼地点：" + data.getString("loc_desc"));
				holder.mCheckCurrentTimeTxt.setText(DateUtil.getDate1000(data.getLong("ctime"), DateUtil.sFullDataFormat));
				
				final JSONObject resource = data.getJSONObject("resource");
				JSONArray mapArray = resource.getJSONArray("map");
				if (mapArray != null) {
					mMapBig = mapArray.getJSONObject(0).getString("url");
					mMapThumb = mapArray.getJSONObject(0).getString("url_200_200");
				}
				final String thumbImg = mMapThumb;
				final String bigImg = mMapBig;
				ImageLoaderUtils.getInstance().displayImage(thumbImg, holder.mCheckMapImg);
				holder.mCheckMapImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TouchPhotoViewActivity.show(context, 0, thumbImg, bigImg);
					}
				});
				
				holder.mCheckShareImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The shared text repeats the start, end and location lines as shown in
						// the row; ctime is left out.
						Intent intent = new Intent(context, DynamicShareActivity.class);
						DynamicRequestBean bean = new DynamicRequestBean();
						String share_content = "";
						try {
							share_content += "开始时间：" + DateUtil.getDate1000(data.getLong("stime"), DateUtil.sFullDataFormat) + "\n";
							share_content += "结束时间：" + DateUtil.getDate1000(data.getLong("etime"), DateUtil.sFullDataFormat) + "\n";
							share_content += "锻炼地点：" + data.getString("loc_desc");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bean.setContent(share_content);
						try {
							JSONArray ja_map = (JSONArray)resource.get("map");
							bean.setResourceData(ja_map.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.putExtra("dynamic_request_bean", bean);
						context.startActivity(intent);
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else if (type == 4 || type == 3) {
			// Homework rows for types 3 and 4 share one layout; type 3 only changes the class
			// label.
			convertView = View.inflate(context, R.layout.student_homework_item, null);
			holder.mGridView = (NestedGridView) convertView.findViewById(R.id.id_gridview_top);
			holder.avatarImageView = (ImageView) convertView.findViewById(R.id.avatar_img_id);
			holder.bottomImageView = (ImageView) convertView.findViewById(R.id.bottom_img_id);
			holder.workImageView = (ImageView) convertView.findViewById(R.id.work_img_id);
			holder.workTxtView = (TextView) convertView.findViewById(R.id.work_txt_id);
			holder.classNameTextView = (TextView) convertView.findViewById(R.id.classname_txt_id);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.content_txt_id);
			holder.expirydateTextView = (TextView) convertView.findViewById(R.id.expirydate_txt_id);
			holder.dateTextView = (TextView) convertView.findViewById(R.id.time_txt_id);
			holder.mItemTopLayout = (RelativeLayout) convertView.findViewById(R.id.item_top_layout);
			holder.mItemBottomLayout = (RelativeLayout) convertView.findViewById(R.id.item_bottom_layout);
			holder.mContentTopLayout = (LinearLayout) convertView.findViewById(R.id.id_content_top);
			holder.mContentBottomLayout = (LinearLayout) convertView.findViewById(R.id.id_content_bottom);
			holder.audioImg = (LinearLayout) convertView.findViewById(R.id.audio_img_id);
			holder.videoImg = (ImageView) convertView.findViewById(R.id.video_img_id);

			try {
				// constructHomeWorkBean throws when a required key of "data" or "user_data" is
				// missing, and the catch at the end of this branch leaves the inflated row
				// unfilled.
				final HomeWorkBean item = constructHomeWorkBean(list.get(position));
				holder.classNameTextView.setText(item.getClassNames());
				if(type == 3){
					holder.classNameTextView.setText("课程作业");
				}
				
				holder.expirydateTextView.setText("截止日期："+ DateUtil.getDate1000(item.getEndtime()));
				holder.dateTextView.setText(DateUtil.getDate1000(item.getCtime()));

				// Empty or null content hides the text view so it takes no space.
				if (TextUtils.isEmpty(item.getContent())) {
					holder.contentTextView.setVisibility(View.GONE);
				} else {
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(item.getContent());
				}
				// All three media views start hidden and are shown only when a resource entry of
				// the matching kind turns up.
				holder.mGridView.setVisibility(View.GONE);
				holder.videoImg.setVisibility(View.GONE);
				holder.audioImg.setVisibility(View.GONE);
				if (item.getResourceJson() == null) {
					holder.mGridView.setVisibility(View.GONE);
				} else {
					final ArrayList<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
					// Each resource is parsed again from its stored JSON text; resource type 1 is
					// an image, 2 a video and 3 audio, other types are ignored, and an entry that
					// fails to parse is skipped alone.
					for (int i = 0; i < item.getResourceJson().size(); i++) {
						String str = item.getResourceJson().get(i);
						try {
							JSONObject jo = new JSONObject(str);
							int interType = jo.getInt("type");
							if (interType == 1) {
								holder.mGridView.setVisibility(View.VISIBLE);
								String thumbnail = jo.getString("url_200_200");
								String bigUrl = jo.getString("url");
								PhotoInfo info = new PhotoInfo();
								info.setBigImgUrl(bigUrl);
								info.setThumbImgUrl(thumbnail);
								mPhotoList.add(info);

								// The grid adapter is rebuilt on each image entry over the same
								// growing list, so after the loop it shows every image found.
								SportsImgGridViewAdapter adapter = new SportsImgGridViewAdapter(context, mPhotoList);
								holder.mGridView.setAdapter(adapter);
								adapter.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The grid adapter tags each cell with its index, which
										// selects the photo the viewer opens from mPhotoList.
										int pos = (Integer) v.getTag();
										TouchPhotoViewActivity.show(context, 2, mPhotoList, pos);
									}
								});
							} else if (interType == 2) {
								holder.videoImg.setVisibility(View.VISIBLE);
								final String url = jo.getString("url");
								// With several videos each pass replaces the listener, so the last
								// video's url is the one played; audio behaves the same way.
								holder.videoImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										VideoViewActivity.startVideoViewActivity(context, url);
									}
								});
							} else if (interType == 3) {
								holder.audioImg.setVisibility(View.VISIBLE);
								final String url = jo.getString("url");
								holder.audioImg.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										OpenFile.getInstance().openVoice(url);
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// A non-null completion means the student answered; without it the bottom answer
				// area is hidden.
				if (item.getCompletedata() == null) {
					holder.mContentBottomLayout.setVisibility(View.GONE);
				} else {
					// The flag is set here while drawing, and the bottom button below reads it to
					// choose between sharing and doing the task.
					item.setCompleteFlag(1);
					holder.mContentBottomLayout.setVisibility(View.VISIBLE);
					if (item.getCompletedata().getAnswer().toString().length() > 0) {
						holder.workTxtView.setText(item.getCompletedata().getAnswer().toString());
					} else {
						holder.workTxtView.setVisibility(View.GONE);
					}

					// Only the first completion photo is displayed; getPhotoList returns null when
					// the completion had no resources, which hides the image.
					ArrayList<PhotoInfo> completePhoto = getPhotoList(item.getCompletedata().getResource());
					if (completePhoto != null && completePhoto.size() > 0) {
						String thumbnailUrl = completePhoto.get(0).getThumbImgUrl();
						final String bigurl = completePhoto.get(0).getBigImgUrl();
						ImageLoaderUtils.getInstance().displayImage(thumbnailUrl, holder.workImageView);
						holder.workImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								TouchPhotoViewActivity.show(context, 0, null, bigurl);
							}
						});
					} else {
						holder.workImageView.setVisibility(View.GONE);
					}
				}
				
				if (item.getCompleteFlag() == 1) {
					holder.bottomImageView.setImageResource(R.drawable.share_sports);
				} else {
					holder.bottomImageView.setImageResource(R.drawable.finish_sports);
				}
				holder.bottomImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is read when clicked, not when drawn, but it only changes in
						// getView, so it matches the icon shown.
						if (item.getCompleteFlag() == 1) {
							Intent intent = new Intent(context, DynamicShareActivity.class);
							DynamicRequestBean bean = new DynamicRequestBean();
							// The answer becomes the share text; each completion resource string
							// is parsed back into a JSONObject, unparsable ones are dropped, and
							// with no resources no resource data is set.
							bean.setContent(item.getCompletedata().getAnswer());
							List<String> r = item.getCompletedata().getResource();
							if (r != null && r.size() > 0) {
								JSONArray ja = new JSONArray();
								for(int i = 0; i < r.size(); i++){
									try {
										JSONObject jo = new JSONObject(r.get(i));
										ja.put(jo);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								bean.setResourceData(ja.toString());
							}
							intent.putExtra("dynamic_request_bean", bean);
							context.startActivity(intent);
						} else {
							// Unfinished tasks open the task screen with the homework id under
							// "taskid".
							Intent intent = new Intent(context, doSportsTaskActivity.class);
							intent.putExtra("taskid", item.getWorkId());
							context.startActivity(intent);
						}
					}
				});
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// Reached for unmatched types with no convertView, so getView never returns null.
		if (convertView == null) {
			convertView = new View(context);
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Builds a HomeWorkBean from a record's required "data" object and its optional "user_data"
	 * completion; any missing required key throws JSONException to the caller.
	 */
	private HomeWorkBean constructHomeWorkBean(JSONObject jo) throws JSONException {
		
		SSLog.d("homework:" + jo.toString());
		HomeWorkBean bean = new HomeWorkBean();
		JSONObject dataJo = jo.getJSONObject("data");
		bean.setWorkId(dataJo.getLong("id"));
		bean.setContent(dataJo.getString("content"));
		bean.setBegintime(dataJo.getLong("begin_time"));
		bean.setEndtime(dataJo.getLong("end_time"));
		bean.setClassIds(dataJo.getString("class_ids"));
		bean.setClassNames(dataJo.getString("class_names"));
		bean.setCtime(dataJo.getLong("ctime"));
		bean.setOwnerId(dataJo.getLong("owner"));

		// "resource" must exist in "data"; each entry is kept as JSON text and parsed again when
		// the row is drawn.
		JSONArray resourceArray = dataJo.getJSONArray("resource");
		List<String> resourceList = new ArrayList<String>();
		for (int j = 0; resourceArray != null && j < resourceArray.length(); j++) {
			String resource = resourceArray.getString(j);
			resourceList.add(resource);
		}
		bean.setResourceJson(resourceList);

		// optJSONObject gives null when "user_data" is absent, which leaves the completion null
		// and the task shown as not done.
		JSONObject comJo = jo.optJSONObject("user_data");
		CompleteDataBean completeBean = null;
		if (comJo != null) {
			completeBean = new CompleteDataBean();
			completeBean.setAnswerId(comJo.getLong("id"));
			completeBean.setAnswer(comJo.getString("answer"));
			completeBean.setTaskId(comJo.getLong("task_id"));
			completeBean.setUserId(comJo.getLong("user_id"));
			completeBean.setCtime(comJo.getLong("ctime"));
			completeBean.setStatus(comJo.getInt("status"));
			completeBean.setScore(comJo.getInt("score"));
			completeBean.setComment(comJo.getString("comment"));
			completeBean.setCommentsNum(comJo.getInt("comments_num"));
			completeBean.setSupportNum(comJo.getInt("support_num"));


			JSONArray comresourceArray = comJo.getJSONArray("resource");
			// Stays null unless the array has at least one entry, so an empty array is stored as
			// null, which getPhotoList and the share handler treat as no photos.
			List<String> comresourceList = null;
			for (int n = 0; comresourceArray != null && n < comresourceArray.length(); n++) {
				if (comresourceList == null) {
					comresourceList = new ArrayList<String>();
				}
				String resource = comresourceArray.getString(n);
				comresourceList.add(resource);
			}
			completeBean.setResource(comresourceList);
		}
		bean.setCompletedata(completeBean);
		return bean;
	}
	
	/**
	 * Turns stored resource JSON strings into PhotoInfo objects with thumbnail and full URLs; null
	 * input gives null, and an entry lacking "url" or "url_200_200" is skipped without stopping
	 * the rest.
	 */
	private ArrayList<PhotoInfo> getPhotoList(List<String> json){
		ArrayList<PhotoInfo> mPhotoList = null;
		if (json == null) {
		} else {
			mPhotoList = new ArrayList<PhotoInfo>();
			for (int i = 0; i < json.size(); i++) {
				String jsonStr = json.get(i);
				try {
					JSONObject jo = new JSONObject(jsonStr);
					String thumbnail = jo.getString("url_200_200");
					String bigUrl = jo.getString("url");
					PhotoInfo info = new PhotoInfo();
					info.setBigImgUrl(bigUrl);
					info.setThumbImgUrl(thumbnail);
					mPhotoList.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mPhotoList;
	}
	
	/**
	 * Per-row view references; the three groups match the run, check-in and homework layouts, and
	 * only the group of the inflated layout is non-null.
	 */
	final class Holder {
		TextView mRunDistanceTxt;
		TextView mRunTimeTxt;
		TextView mAveSpeedTxt;
		TextView mEnergeTxt;
		ImageView mMapImg;
		ImageView mUserImg;
		TextView mCurrentTimeTxt;
		ImageView mShareImg;

		TextView mBeginTxt;
		TextView mEndTxt;
		TextView mAddressTxt;
		ImageView mCheckMapImg;
		TextView mCheckCurrentTimeTxt;
		ImageView mCheckShareImg;

		NestedGridView mGridView;
		ImageView avatarImageView;
		ImageView bottomImageView;
		ImageView workImageView;
		TextView workTxtView;// 作业文字内容
		LinearLayout audioImg;
		ImageView videoImg;
		TextView classNameTextView;
		TextView contentTextView;
		TextView expirydateTextView;
		TextView dateTextView;
		RelativeLayout mItemTopLayout;
		RelativeLayout mItemBottomLayout;
		LinearLayout mContentTopLayout;
		LinearLayout mContentBottomLayout;
	}
	
	/**
	 * Map URLs from the most recent run or check-in row drawn, shared across rows; each row copies
	 * them into locals before its click handler uses them.
	 */
	private String mMapThumb;
	private String mMapBig;
	private String mUserThumb;
	private String mUserBig;
}
