/*
 * Shows the message alert settings screen with a back button and two radio buttons for sound and
 * vibration, checked from in-memory flags.
 */
package com.selmeno.tiantianke.setting;

import android.view.View;
import android.widget.RadioButton;

import com.selmeno.tiantianke.R;
import com.teldara.activity.BaseActivity;

/**
 * 消息提醒设置
 */
public class MsgSetActivity extends BaseActivity{
	private boolean isOpenVoice = true;;
	private boolean isOpenShock = true;;
	private RadioButton voiceBtn,shockBtn; 
	@Override
	protected void setContentView() {
		
		setContentView(R.layout.msg_set);
	}
	

	@Override
	protected void findViews() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finish();
			}
		});

	}


	@Override
	protected void initView() {
		voiceBtn= (RadioButton) findViewById(R.id.msg_voice_btn);
		shockBtn= (RadioButton) findViewById(R.id.msg_shock_btn);
		// Both flags only hold their initial true in this class and nothing reads the buttons back
		// into them, so both start checked each time.
		shockBtn.setChecked(isOpenShock);
		voiceBtn.setChecked(isOpenVoice);
	}

}
