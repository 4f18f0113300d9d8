/*
 * Binds a mixed list of exercise and homework JSON records to list rows, picking a layout from
 * each record's "type" field. Types 1 and 2 show a rule summary with a session count and a
 * kilometre total. Their start button opens an exercise screen, passing either ids or a
 * CheckExerciseBean built from the rule. Types 3 and 4 are parsed into a HomeWorkBean: its
 * resources fill an image grid, a video control and an audio control, and its completion data
 * decides whether the bottom button shares the work or opens the task. Parse failures are logged
 * and leave the row partly bound.
 */
package com.selmeno.tiantianke.startexercise;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.checking.CheckExerciseBean;
import com.selmeno.tiantianke.checking.ChooseFieldActivity;
import com.selmeno.tiantianke.checking.LocationBean;
import com.selmeno.tiantianke.common.VideoViewActivity;
import com.selmeno.tiantianke.homework.activity.ChooseGroupActivity;
import com.selmeno.tiantianke.homework.activity.doSportsTaskActivity;
import com.selmeno.tiantianke.homework.adapter.SportsImgGridViewAdapter;
import com.selmeno.tiantianke.homework.bean.CompleteDataBean;
import com.selmeno.tiantianke.homework.bean.HomeWorkBean;
import com.selmeno.tiantianke.image.imageviewer.PhotoInfo;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.sunnyrun.SunnyRunBean;
import com.selmeno.tiantianke.sunnyrun.SunnyTakeExerciseActivity;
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

public class StartExerciseAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller. getCount reads its size directly, so it must not be null.
	 */
	private List<JSONObject> list;
	private Context context;
	/**
	 * Overwritten by consturctCheckBean each time a type-2 row is bound.
	 */
	CheckExerciseBean mCheckingBean;
	private String mMapThumb;
	private String mMapBig;

	public StartExerciseAdapter(Context context, List<JSONObject> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Swaps in the given list and redraws. Passing the same list object the caller already edited
	 * just redraws it.
	 */
	public void refresh(List<JSONObject> list) {
		this.list = list;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Stays 0 when the record has no readable integer "type". Then neither branch inflates a
		// row, and the convertView passed in is tagged and returned as it is.
		int type = 0;
		try {
			type = list.get(position).getInt("type");
			SSLog.d("type:" + type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder = new Holder();
		// types 1 and 2: sunny run / attendance exercise; 3 and 4: homework
		if (type == 1 || type == 2) {
			// A new row is inflated on every call. The recycled convertView argument is not reused
			// for these types.
			convertView = View.inflate(context,
					R.layout.startexercise_sunnycheck_item, null);

			holder.mAvatarImg = (ImageView) convertView
					.findViewById(R.id.avatar_img_id);
			holder.mTopTitle = (TextView) convertView
					.findViewById(R.id.classname_txt_id);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.content_txt_id);
			holder.mTopTime = (TextView) convertView
					.findViewById(R.id.expirydate_txt_id);

			holder.mBeginImg = (ImageView) convertView
					.findViewById(R.id.bottom_img_id);
			holder.mTotalTxt = (TextView) convertView
					.findViewById(R.id.total_txt_id);

			if (type == 1) {
				try {
					JSONObject ruleJo = list.get(position)
							.getJSONObject("rule");
					holder.mAvatarImg.setImageResource(R.drawable.main_sunny);
					holder.mTopTitle.setText("阳光长跑");
					holder.mContent.setText(ruleJo.getString("desc"));
					holder.mTopTime.setText(DateUtil.getDate1000(ruleJo
							.getLong("ctime")));

					// These ids are copied into final locals, so a later tap starts the exercise
					// for this row and not for whichever row was bound last.
					final long schoolId = ruleJo.getLong("school_id");
					final long semesterId = ruleJo.getLong("semester_id");
					final long id = ruleJo.getLong("id");

					JSONObject staticsJo = list.get(position).getJSONObject(
							"statics");
					int count = staticsJo.getInt("count");
					// The integer distance is divided by 1000f. For example, count 3 and distance
					// 2500 display as "统计：  3次     2.5km".
					float distance = staticsJo.getInt("distance") / 1000f;
					holder.mTotalTxt.setText("统计：  " + count + "次     "
							+ distance + "km");

					holder.mBeginImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									SunnyTakeExerciseActivity.class);
							SunnyRunBean mSunnyRunBean = new SunnyRunBean();
							mSunnyRunBean.setSchoolId(schoolId);
							mSunnyRunBean.setSemesterId(semesterId);
							mSunnyRunBean.setSunshineId(id);
							intent.putExtra("bean", mSunnyRunBean);
							context.startActivity(intent);
						}
					});
				} catch (JSONException e) {
					// A missing or mistyped key ends binding at that point. Texts already set
					// stay, and the begin button may have no click listener.
					e.printStackTrace();
				}
			} else if (type == 2) {

				try {
					JSONObject ruleJo = list.get(position)
							.getJSONObject("rule");
					holder.mAvatarImg.setImageResource(R.drawable.main_check);
					holder.mTopTitle.setText("考勤锻炼");
					holder.mContent.setText(ruleJo.getString("desc"));
					holder.mTopTime.setText(DateUtil.getDate1000(ruleJo
							.getLong("ctime")));

					JSONObject staticsJo = list.get(position).getJSONObject(
							"statics");
					int count = staticsJo.getInt("count");
					float distance = staticsJo.getInt("distance") / 1000f;
					holder.mTotalTxt.setText("统计：  " + count + "次     "
							+ distance + "km");

					// Stores the bean in the mCheckingBean field; the click below uses the copy
					// taken here at bind time.
					consturctCheckBean(ruleJo, staticsJo);
					final CheckExerciseBean checkingBean = mCheckingBean;

					holder.mBeginImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									ChooseFieldActivity.class);
							// ChooseFieldActivity receives the whole bean, including the parsed
							// locations and the exercise id, under the extra "bean".
							intent.putExtra("bean", checkingBean);
							context.startActivity(intent);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if (type == 3 || type == 4) {
			convertView = View.inflate(context,
					R.layout.student_homework_item, null);

			holder.mGridView = (NestedGridView) convertView
					.findViewById(R.id.id_gridview_top);
			holder.avatarImageView = (ImageView) convertView
					.findViewById(R.id.avatar_img_id);
			holder.bottomImageView = (ImageView) convertView
					.findViewById(R.id.bottom_img_id);
			holder.workImageView = (ImageView) convertView
					.findViewById(R.id.work_img_id);
			holder.workTxtView = (TextView) convertView
					.findViewById(R.id.work_txt_id);
			holder.classNameTextView = (TextView) convertView
					.findViewById(R.id.classname_txt_id);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.content_txt_id);
			holder.expirydateTextView = (TextView) convertView
					.findViewById(R.id.expirydate_txt_id);
			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.time_txt_id);
			holder.mItemTopLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_top_layout);
			holder.mItemBottomLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_bottom_layout);
			holder.mContentTopLayout = (LinearLayout) convertView
					.findViewById(R.id.id_content_top);
			holder.mContentBottomLayout = (LinearLayout) convertView
					.findViewById(R.id.id_content_bottom);

			holder.audioImg = (LinearLayout) convertView
					.findViewById(R.id.audio_img_id);
			holder.videoImg = (ImageView) convertView
					.findViewById(R.id.video_img_id);
			try {
				// This throws if any required homework key is missing, which skips the rest of the
				// block and leaves the row partly bound.
				final HomeWorkBean item = constructHomeWorkBean(list
						.get(position));
				if (type == 3) {
					holder.classNameTextView.setText("课程作业");
				} else {
					holder.classNameTextView.setText("体育作业");
				}
				holder.expirydateTextView.setText("截止日期："
						+ DateUtil.getDate1000(item.getEndtime()));
				holder.dateTextView.setText(DateUtil.getDate1000(item
						.getCtime()));

				// Null or empty content hides the text view instead of showing a blank line.
				if (TextUtils.isEmpty(item.getContent())) {
					holder.contentTextView.setVisibility(View.GONE);
				} else {
					holder.contentTextView.setVisibility(View.VISIBLE);
					holder.contentTextView.setText(item.getContent());
				}

				// A recycled row starts with its media hidden; each entry below shows its own.
				holder.mGridView.setVisibility(View.GONE);
				holder.videoImg.setVisibility(View.GONE);
				holder.audioImg.setVisibility(View.GONE);
				if (item.getResourceJson() == null) {
					holder.mGridView.setVisibility(View.GONE);
				} else {
					final ArrayList<PhotoInfo> mPhotoList = new ArrayList<PhotoInfo>();
					// Each resource string is parsed on its own, so a malformed entry is logged
					// and skipped without affecting the others.
					for (int i = 0; i < item.getResourceJson().size(); i++) {
						String jsonStr = item.getResourceJson().get(i);
						try {
							JSONObject jo = new JSONObject(jsonStr);
							// resource type: 1 image, 2 video, 3 audio
							int interType = jo.getInt("type");
							// Each image entry appends to mPhotoList and sets a new grid adapter
							// over the list so far. After the loop the grid shows every image
							// entry in order; for example, three images end with an adapter over
							// three items.
							if (interType == 1) {
								holder.mGridView.setVisibility(View.VISIBLE);
								String thumbnail = jo.getString("url_200_200");
								String bigUrl = jo.getString("url");
								PhotoInfo info = new PhotoInfo();
								info.setBigImgUrl(bigUrl);
								info.setThumbImgUrl(thumbnail);
								mPhotoList.add(info);
								SportsImgGridViewAdapter adapter = new SportsImgGridViewAdapter(
										context, mPhotoList);
								holder.mGridView.setAdapter(adapter);
								adapter.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The cell's tag holds its position, which indexes
										// mPhotoList directly because the grid adapter was built
										// from that same list.
										int pos = (Integer) v.getTag();
										TouchPhotoViewActivity.show(context,
												2,
												mPhotoList, pos);
									}
								});
							} else if (interType == 2) {
								// If there are several video entries, each setOnClickListener
								// replaces the last one, so the last video URL is the one played.
								// The audio branch below behaves the same way.
								holder.videoImg.setVisibility(View.VISIBLE);
								final String url = jo.getString("url");
								holder.videoImg
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												VideoViewActivity
														.startVideoViewActivity(
																context, url);
											}
										});
							} else if (interType == 3) {
								holder.audioImg.setVisibility(View.VISIBLE);
								final String url = jo.getString("url");
								holder.audioImg
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												OpenFile.getInstance().openVoice(
														url);
											}
										});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				// Completion data is null when "complete_data" is absent or is an empty array.
				if (item.getCompletedata() == null) {
					holder.mContentBottomLayout.setVisibility(View.GONE);
				} else {
					// The flag is set only here, when completion data exists. Otherwise it keeps
					// whatever value the bean was built with. The icon below and the click handler
					// both read it.
					item.setCompleteFlag(1);
					holder.mContentBottomLayout.setVisibility(View.VISIBLE);
					ArrayList<PhotoInfo> completePhoto = getPhotoList(item
							.getCompletedata().getResource());
					// An empty answer hides the answer text view.
					if (item.getCompletedata().getAnswer().length() > 0) {
						holder.workTxtView.setText(item.getCompletedata()
								.getAnswer().toString());
					} else {
						holder.workTxtView.setVisibility(View.GONE);
					}

					// Only the first completed photo is shown. getPhotoList returns null when the
					// completion record had an empty resource array, and that also hides the
					// image.
					if (completePhoto != null && completePhoto.size() > 0) {
						String thumbnailUrl = completePhoto.get(0)
								.getThumbImgUrl();
						final String bigurl = completePhoto.get(0)
								.getBigImgUrl();
						ImageLoaderUtils.getInstance().displayImage(
								thumbnailUrl, holder.workImageView);
						holder.workImageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// This call passes the single big-image URL and no photo
										// list, unlike the grid's call, which passes the list and
										// a position.
										TouchPhotoViewActivity
												.show(context,
														0,
														null, bigurl);
									}
								});
					} else {
						holder.workImageView.setVisibility(View.GONE);
					}

				}

				if (item.getCompleteFlag() == 1) {
					holder.bottomImageView.setImageResource(R.drawable.share_sports);
				} else {
					holder.bottomImageView.setImageResource(R.drawable.piyue_03);
				}

				holder.bottomImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is read again from the same item at tap time, so it matches the
						// icon chosen during binding.
						if (item.getCompleteFlag() == 1) {
							Intent intent = new Intent(context,
									ChooseGroupActivity.class);
							intent.putExtra("bean", item);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,
									doSportsTaskActivity.class);
							// Only the work id is passed. doSportsTaskActivity gets nothing else
							// from this row.
							intent.putExtra("taskid", item.getWorkId());
							context.startActivity(intent);
						}

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Holds views for both row layouts. Each row fills only the fields of its own layout, and the
	 * rest stay null.
	 */
	final class Holder {
		ImageView mAvatarImg;
		ImageView avatarImageView;
		ImageView workImageView;
		ImageView bottomImageView;
		LinearLayout audioImg;
		ImageView videoImg;
		NestedGridView mGridView;
		TextView workTxtView;
		TextView mTopTitle;
		TextView mContent;
		TextView mTopTime;
		ImageView mBeginImg;
		TextView classNameTextView;
		TextView contentTextView;
		TextView expirydateTextView;
		TextView dateTextView;
		TextView mTotalTxt;
		RelativeLayout mItemTopLayout;
		RelativeLayout mItemBottomLayout;
		LinearLayout mContentTopLayout;
		LinearLayout mContentBottomLayout;
	}

	/**
	 * Builds a new bean into mCheckingBean from the rule's school, semester and location data and
	 * the statics' exercise id. For example, a location string holding one object with latitude,
	 * longitude, loc_desc and radius yields one LocationBean. Any missing key throws to getView,
	 * which leaves mCheckingBean new but only partly filled.
	 */
	private void consturctCheckBean(JSONObject rule, JSONObject statics)
			throws JSONException {
		mCheckingBean = new CheckExerciseBean();
		mCheckingBean.setSchoolId(rule.getLong("school_id"));
		mCheckingBean.setSemesterId(rule.getLong("semester_id"));

		// "location" holds a JSON array encoded as a string
		String locationstr = rule.getString("location");

		// The location text is parsed as a JSON array here. Text that is not a JSON array throws
		// JSONException.
		JSONArray joArray = new JSONArray(locationstr);

		List<LocationBean> mList = new ArrayList<LocationBean>();
		mList.clear();
		for (int i = 0; joArray != null && i < joArray.length(); i++) {
			JSONObject jo = joArray.getJSONObject(i);
			LocationBean bean = new LocationBean();
			bean.lat = jo.getDouble("latitude");
			bean.lng = jo.getDouble("longitude");
			bean.addr = jo.getString("loc_desc");
			bean.radius = jo.getInt("radius");
			mList.add(bean);
		}
		mCheckingBean.setLocation(mList);
		// exercise_id comes from the statics object, not from the rule.
		mCheckingBean.setExerciseId(statics.getLong("exercise_id"));

	}

	/**
	 * Copies the homework keys one by one. Every key read with get* is required, and the first
	 * missing one throws to getView.
	 */
	private HomeWorkBean constructHomeWorkBean(JSONObject dataJo)
			throws JSONException {
		SSLog.d("homework:" + dataJo.toString());
		HomeWorkBean bean = new HomeWorkBean();
		bean.setWorkId(dataJo.getLong("id"));
		bean.setContent(dataJo.getString("content"));
		bean.setBegintime(dataJo.getLong("begin_time"));
		bean.setEndtime(dataJo.getLong("end_time"));
		bean.setClassIds(dataJo.getString("class_ids"));
		bean.setClassNames(dataJo.getString("class_names"));
		bean.setCtime(dataJo.getLong("ctime"));
		bean.setOwnerId(dataJo.getLong("owner"));
		// Resource entries are kept as raw strings. getView parses each one as JSON when it binds
		// the row.
		JSONArray resourceArray = dataJo.getJSONArray("resource");
		List<String> resourceList = new ArrayList<String>();

		for (int j = 0; resourceArray != null && j < resourceArray.length(); j++) {
			String resource = resourceArray.getString(j);
			resourceList.add(resource);
		}
		bean.setResourceJson(resourceList);

		// completeBean is reassigned on every pass, so only the last completion record is kept. An
		// empty array leaves it null.
		if (dataJo.has("complete_data")) {
			JSONArray completeArray = dataJo.getJSONArray("complete_data");
			CompleteDataBean completeBean = null;
			for (int k = 0; completeArray != null && k < completeArray.length(); k++) {
				JSONObject comJo = completeArray.getJSONObject(k);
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
				// This stays null when the completion record's resource array is empty, so
				// getPhotoList returns null for it.
				List<String> comresourceList = null;
				for (int n = 0; comresourceArray != null
						&& n < comresourceArray.length(); n++) {
					if (comresourceList == null) {
						comresourceList = new ArrayList<String>();
					}
					String resource = comresourceArray.getString(n);
					comresourceList.add(resource);
				}
				completeBean.setResource(comresourceList);
			}
			bean.setCompletedata(completeBean);
		}

		return bean;

	}
	
	/**
	 * Null input gives null output. Each entry needs both "url_200_200" and "url"; an entry
	 * missing either is logged and skipped.
	 */
	private ArrayList<PhotoInfo> getPhotoList(List<String> json) {
		ArrayList<PhotoInfo> mPhotoList;
		if (json == null) {
			mPhotoList = null;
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

}
