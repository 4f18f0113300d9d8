/*
 * Offers a fixed two-option single-choice list for a course's publish status and returns the
 * chosen option to the caller. The options are built in code rather than loaded. A row tap toggles
 * myPosition, and the adapter redraws from it. Send finishes with RESULT_OK, passing the option's
 * name under "course_status" and its id under "id", or shows a toast if nothing is chosen.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.course.adapter.SingleSelectAdapter;
import com.selmeno.tiantianke.course.model.IdName;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class AddCourseStatusActivity extends BaseActivity{
	private ListView statusListview;
	/**
	 * -1 means nothing is chosen; otherwise it is the index of the chosen IdName in list.
	 */
	private int myPosition = -1;
	private List<IdName> list = new ArrayList<IdName>();
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_status);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_status_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(myPosition == -1){
					MyToast.showAtCenter(mContext, getString(R.string.selector));
				}else{
					Intent mIntent = new Intent();
					mIntent.putExtra("course_status", list.get(myPosition).getName());
					mIntent.putExtra("id", list.get(myPosition).getId());
					AddCourseStatusActivity.this.setResult(Activity.RESULT_OK, mIntent);
					AddCourseStatusActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void initView() {
		statusListview = (ListView) findViewById(R.id.status_listview);
		IdName b1 = new IdName();
		b1.setId("0");
		b1.setName("未发布");
		IdName b2 = new IdName();
		b2.setId("1");
		b2.setName("发布");
		// b2 is added before b1. Row 0 is therefore "发布" with id "1", and row 1 is "未发布" with id
		// "0". myPosition stores the row index, not the id.
		list.add(b2);
		list.add(b1);
		
		final SingleSelectAdapter adapter = new SingleSelectAdapter(mContext, list);
		statusListview.setAdapter(adapter);
		statusListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a different row selects it, and tapping the selected row again clears
				// the choice back to -1.
				if(myPosition != position){
					myPosition = position;
				}else{
					myPosition = -1;
				}
				adapter.refresh(myPosition);
			}
		});
	}

}
