/*
 * Shows one course's details from values passed in the launching intent's extras, then loads that
 * course's class-hour list from the server. initView fills the header from the extras, attaches
 * the adapter and starts the request; it relies on findViews having run first, because it uses the
 * buttons, intro text and list found there. The response handler parses the JSON into
 * classhourList, the list the adapter displays. Two tab-like buttons switch between the intro text
 * and the class-hour list.
 */
package com.selmeno.tiantianke.course.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.course.adapter.ClasshourListAdapter;
import com.teldara.activity.BaseActivity;
import com.teldara.http.AsyncHttpResponseHandler;
import com.teldara.utils.DateUtil;
import com.teldara.utils.StringUtil;
import com.teldara.utils.cache.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详细
 */
public class CourseDetailActivity extends BaseActivity {

	private TextView introTextView, introBtn, classhourBtn;
	private ListView classhourListview;
	private ClasshourListAdapter classhourListAdapter;
	private ImageButton addClassHourButton;
	private String courseId;

	/**
	 * This same list instance is handed to the adapter and is later cleared and refilled in place,
	 * so it must not be reassigned.
	 */
	private List<HashMap<String, String>> classhourList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void setContentView() {
		setContentView(R.layout.course_detail);
	}

	@Override
	protected void findViews() {
		introTextView = (TextView) findViewById(R.id.course_intro_textview);
		introBtn = (TextView) findViewById(R.id.course_intro_btn);
		classhourBtn = (TextView) findViewById(R.id.course_classhour_btn);
		classhourListview = (ListView) findViewById(R.id.classhour_listview);
		addClassHourButton = (ImageButton) findViewById(R.id.classhour_add_btn);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Intro tab: underlines itself, clears the other tab's underline, shows the intro and
		// hides the list; the class-hour tab below does the reverse.
		introBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				introBtn.setBackgroundResource(R.drawable.drawable_bottom);
				classhourBtn.setBackgroundResource(R.drawable.drawable_bottom_null);
				introTextView.setVisibility(View.VISIBLE);
				classhourListview.setVisibility(View.GONE);
			};
		});

		classhourBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				classhourBtn.setBackgroundResource(R.drawable.drawable_bottom);
				introBtn.setBackgroundResource(R.drawable.drawable_bottom_null);
				introTextView.setVisibility(View.GONE);
				classhourListview.setVisibility(View.VISIBLE);
			};
		});

		addClassHourButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, AddClasshourActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initView() {
		// The launching intent must carry these extras. getExtras, ownerId, status, btime and
		// etime are used without null checks, so a missing bundle or key throws here.
		Bundle bundle = getIntent().getExtras();
		
		courseId = bundle.getString("course_id");
		
		String ownerId = bundle.getString("course_user_uid");
		// The add button is made visible only when the course owner id equals the current user
		// name; otherwise it keeps the visibility set in the layout.
		if (ownerId.equals(UserInfo.getUserName())) {
			addClassHourButton.setVisibility(View.VISIBLE);
		}

		TextView nameTextView = (TextView) findViewById(R.id.course_name_textview);
		TextView priceTextView = (TextView) findViewById(R.id.course_price_textview);
		TextView userNameTextView = (TextView) findViewById(R.id.course_username_textview);
		TextView userNumTextView = (TextView) findViewById(R.id.course_usernum_textview);
		TextView statusTextView = (TextView) findViewById(R.id.course_status_textview);
		TextView bTimeTextView = (TextView) findViewById(R.id.course_btime_textview);
		TextView eTimeTextView = (TextView) findViewById(R.id.course_etime_textview);

		nameTextView.setText(bundle.getString("course_name"));
		priceTextView.setText(getString(R.string.course_price)
				+ bundle.getString("course_price"));
		userNameTextView.setText(getString(R.string.course_username)
				+ bundle.getString("course_user_nick"));
		userNumTextView.setText(getString(R.string.course_usernum)
				+ bundle.getString("course_choose_num"));
		introTextView.setText(
				bundle.getString("course_intro"));

		String status = bundle.getString("course_status");
		String btime = bundle.getString("course_begin_time");
		String etime = bundle.getString("course_end_time");

		// 图标显示
		if (!StringUtil.isEmpty(bundle.getString("course_logo"))) {
			ImageView logoImageView = (ImageView) findViewById(R.id.course_img_logo);
			ImageLoaderUtils.getInstance().displayImage(bundle.getString("course_logo"), logoImageView);
		}

		// 状态显示
		if (!status.equals("0")) {
			statusTextView.setText(getString(R.string.course_status_1));
		} else {
			statusTextView.setText(getString(R.string.course_status_2));
		}

		// 时间显示
		if (!btime.equals("0")) {
			bTimeTextView.setText(getString(R.string.course_btime)
					+ DateUtil.getDistanceTime(Long.parseLong(btime)));
		} else {
			bTimeTextView.setText(getString(R.string.course_btime));
		}

		if (!etime.equals("0")) {
			eTimeTextView.setText(getString(R.string.course_etime)
					+ DateUtil.getDistanceTime(Long.parseLong(etime)));
		} else {
			eTimeTextView.setText(getString(R.string.course_etime));
		}

		classhourListAdapter = new ClasshourListAdapter(mContext,
				classhourList);
		classhourListview.setAdapter(classhourListAdapter);

		// The request starts only after the adapter is attached, so the response always has an
		// adapter to refresh.
		doGetClasshourListRequest();
	}

	private void doGetClasshourListRequest() {

		// Only success is handled here; onFinish just delegates, and a failed request leaves the
		// list unchanged.
		AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);

				System.out.println(result);

				doGetClasshourListSucce(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		};

		AppRequestClient.getClasshourList(refreshHandler, courseId);

	}

	private void doGetClasshourListSucce(String text) {

		try {

			JSONObject jsonObject = new JSONObject(text);
			// error_code is compared as text, so both 0 and "0" in the JSON count as success. A
			// missing key throws JSONException, which is caught below.
			String error = jsonObject.get("error_code").toString();
			if (error.equals("0")) {

				// Items are parsed into a separate list first; the shown list is then cleared and
				// refilled, so each successful response replaces the earlier items instead of
				// adding to them.
				List<HashMap<String, String>> parsedList = new ArrayList<HashMap<String, String>>();

				JSONArray classhourJesonArry = jsonObject
						.getJSONArray("data");
				int length = classhourJesonArry.length();
				// Every element must have all seven keys. A missing key makes getString throw,
				// which abandons the whole parse before classhourList is touched, so the earlier
				// items stay.
				for (int i = 0; i < length; i++) {

					JSONObject classhourJsonObject = classhourJesonArry
							.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					map.put("id", classhourJsonObject.getString("id"));
					map.put("course_id",
							classhourJsonObject.getString("course_id"));
					map.put("chapter_id",
							classhourJsonObject.getString("chapter_id"));
					map.put("intro", classhourJsonObject.getString("intro"));
					map.put("tag", classhourJsonObject.getString("tag"));
					map.put("video", classhourJsonObject.getString("video"));
					map.put("cover", classhourJsonObject.getString("cover"));

					parsedList.add(map);
				}

				classhourList.clear();
				classhourList.addAll(parsedList);

				// refresh is called only when at least one item came back. With an empty data
				// array the list is cleared but refresh is not called.
				if (classhourList.size() > 0) {
					classhourListAdapter.refresh(classhourList);
				}

			} else {
				String msg = jsonObject.get("error_msg").toString();

			}
		} catch (JSONException e) {
			// Malformed JSON is only printed; the displayed list keeps its previous contents.
			e.printStackTrace();
		}
	}
}
