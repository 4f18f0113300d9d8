/*
 * Single-choice list of grades, read from the grade JSON that UserInfo holds. The send button
 * returns the chosen grade's name and id to the caller. myPosition is the shared selection: a tap
 * selects a row, tapping the same row again clears it, and the adapter is refreshed with the new
 * index so it can redraw the mark.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.model.UserInfo;
import com.selmeno.tiantianke.course.adapter.SingleSelectAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCourseGradeActivity extends BaseActivity{
	private ListView gradeListView;
	/**
	 * A value of -1 means nothing is selected, and send refuses to finish in that state.
	 */
	private int myPosition = -1;
	private List<IdName> list = new ArrayList<IdName>();
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_grade);
	}

	@Override
	protected void findViews() {
		gradeListView = (ListView)findViewById(R.id.grade_listview);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_grade_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myPosition == -1) {
					MyToast.showAtCenter(mContext, getString(R.string.selector));
				} else {
					Intent intent = new Intent();
					intent.putExtra("course_grade", list.get(myPosition).getName());
					intent.putExtra("id", list.get(myPosition).getId());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initView() {
		try {
			// Expects an object holding a 'grade' array of {id, name} objects. A missing key or
			// malformed text goes to the catch, which leaves the list with whatever was parsed so
			// far and sets no adapter.
			JSONObject json = new JSONObject(UserInfo.getGradeInfo());
			JSONArray jsonArry = json.getJSONArray("grade");
			int length = jsonArry.length();
			for(int i = 0; i < length; i++) {
				JSONObject obj = jsonArry.getJSONObject(i);
				IdName idName = new IdName();
				idName.setId(obj.getString("id"));
				idName.setName(obj.getString("name"));
				list.add(idName);
			}
			final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
			gradeListView.setAdapter(adapter);
			gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping row 2 twice gives myPosition 2 and then -1.
					if(myPosition != position) {
						myPosition = position;
					} else {
						myPosition = -1;
					}
					adapter.refresh(myPosition);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
