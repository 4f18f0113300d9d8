/*
 * Builds a single-choice list of course projects from the "project" array in the JSON that
 * UserInfo.getGradeInfo() returns, and hands the chosen item back to the caller. Tapping a row
 * selects it and tapping the same row again clears the choice. myPosition holds the choice and is
 * passed to the adapter's refresh. The send button shows a toast when nothing is chosen; otherwise
 * it finishes with RESULT_OK and the item's name and id.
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

/**
 * 课程类别
 */
public class AddCourseProjectActivity extends BaseActivity{
	private ListView projectListView;
	/**
	 * -1 means no row is chosen. Any other value is an index into list, used both by the adapter
	 * highlight and by the send button.
	 */
	private int myPosition = -1;
	private List<IdName> list = new ArrayList<IdName>();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_project);
	}

	@Override
	protected void findViews() {
		projectListView = (ListView) findViewById(R.id.project_listview);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_project_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(myPosition == -1){
					MyToast.showAtCenter(mContext, getString(R.string.selector));
				}else{
					Intent mIntent = new Intent();
					// The result carries the display name under "course_project" and the project
					// id under "id".
					mIntent.putExtra("course_project", list.get(myPosition).getName());
					mIntent.putExtra("id", list.get(myPosition).getId());
					AddCourseProjectActivity.this.setResult(Activity.RESULT_OK, mIntent);
					AddCourseProjectActivity.this.finish();
				}
			}
		});
		
	}

	@Override
	protected void initView() {
		try {
			// If the grade info is not valid JSON, or has no "project" array, the catch below only
			// logs the error. The list then stays empty, so no row can ever be chosen.
			JSONArray array = new JSONObject(UserInfo.getGradeInfo()).getJSONArray("project");
			int count = array.length();
			
			for(int i=0;i<count;i++){
				JSONObject mJO = array.getJSONObject(i);
				IdName bean = new IdName();
				bean.setId(mJO.getString("id"));
				bean.setName(mJO.getString("name"));
				list.add(bean);
			}
			final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
			projectListView.setAdapter(adapter);
			projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Toggle rule: with row 0 chosen, tapping row 2 moves the choice to 2, and
					// tapping row 2 again resets it to -1.
					if(myPosition != position){
						myPosition = position;
					}else{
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
