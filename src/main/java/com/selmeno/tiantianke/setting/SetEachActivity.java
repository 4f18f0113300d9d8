/*
 * Edits a single text value. The caller passes a title and the old value as extras, the user edits
 * the value, and the finish button returns the edited text as the "data" extra with RESULT_OK. The
 * back button closes the screen without setting a result.
 */
package com.selmeno.tiantianke.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.teldara.activity.BaseActivity;

/**
 * 个人信息设置界面
 */
public class SetEachActivity extends BaseActivity {

	private String title_bar_name = "";
	private String data = "";
	private TextView title_bar_name_textview;
	private EditText data_edittext;

	@Override
	protected void setContentView() {

		setContentView(R.layout.set_each);

	}

	@Override
	protected void findViews() {

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				intent.putExtra("data", data_edittext.getText().toString());

				SetEachActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	protected void initView() {

		Intent intent = getIntent();
		// getExtras returns null when the starting intent carries no extras, which would throw
		// NullPointerException here, so the caller must always pass both values.
		title_bar_name = intent.getExtras().getString("title_bar_name");
		data = intent.getExtras().getString("old_data");

		title_bar_name_textview = (TextView) findViewById(R.id.content_title);
		data_edittext = (EditText) findViewById(R.id.data_edittext);

		title_bar_name_textview.setText(title_bar_name);
		data_edittext.setText(data);

	}

}
