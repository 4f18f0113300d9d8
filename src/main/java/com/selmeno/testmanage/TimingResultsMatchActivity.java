/*
 * Shows a screen with a title, a confirm button and a list whose title comes from the "optName"
 * extra. The back button and back key close it. Confirm clicks and list taps do nothing.
 */
package com.selmeno.testmanage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;

public class TimingResultsMatchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button btnBack = null;
	private TextView title = null;
	private TextView btnConfim = null;

	private ListView listview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timing_result_match);
		initView();
		initData();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.activity_timing_result_mactch_back);
		title = (TextView) findViewById(R.id.activity_timing_result_mactch_title);
		btnConfim = (TextView) findViewById(R.id.activity_timing_result_mactch_confim);
		listview = (ListView) findViewById(R.id.activity_timing_result_mactch_listview);
		
		btnBack.setOnClickListener(this);
		btnConfim.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * The title keeps its layout text when there are no extras or no "optName" string.
	 */
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getString("optName") != null) {
			title.setText(bundle.getString("optName"));
		}
	}

	@Override
	public void dealloc() {
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; a click on the confirm view falls through with no
		// effect.
		if (v.getId() == R.id.activity_timing_result_mactch_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View partent, int position,
			long id) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly, with no confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
