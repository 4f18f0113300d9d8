/*
 * Text entry screen for a course introduction. The send button trims the input and shows a toast
 * if it is empty; otherwise it returns the text to the caller under "course_intro" with RESULT_OK
 * and closes.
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

public class AddCourseIntroActivity extends BaseActivity{
	private EditText coursIntroEditText;
	private String courseIntro = "";
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_course_intro);
	}

	@Override
	protected void findViews() {
		coursIntroEditText = (EditText)findViewById(R.id.course_intro_edittext);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.course_intro_send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty and is rejected.
				courseIntro = coursIntroEditText.getText().toString().trim();
				if(StringUtil.isEmpty(courseIntro)){
					MyToast.showAtCenter(mContext, getString(R.string.dynamic_add_content_em));
				}else {
					Intent intent = new Intent();
					//发布简介
					intent.putExtra("course_intro", courseIntro);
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
