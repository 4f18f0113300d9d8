/*
 * Text entry screen for a course name. Send trims the input and shows a toast when nothing is
 * left; otherwise it returns the name under "course_name" with RESULT_OK and closes the screen.
 */
package com.selmeno.tiantianke.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.selmeno.tiantianke.R;
import com.teldara.activity.BaseActivity;
import com.teldara.utils.StringUtil;
import com.teldara.widget.MyToast;

public class AddCourseNameActivity extends BaseActivity{
	private EditText coursNameEditText;
	private String courseName = "";//课程名称
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_name);
	}

	@Override
	protected void findViews() {
		coursNameEditText = (EditText)findViewById(R.id.course_name_edittext);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_name_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the text is trimmed before the check, input made only of spaces is
				// treated as empty, and surrounding spaces never reach the caller.
				courseName = coursNameEditText.getText().toString().trim();
				if(StringUtil.isEmpty(courseName)){
					MyToast.showAtCenter(mContext, getString(R.string.dynamic_add_content_em));
				}else {
					Intent intent = new Intent();
					intent.putExtra("course_name", courseName);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void initView() {
		
	}

}
