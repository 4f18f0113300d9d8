/*
 * Records a voice note while a button is held down and plays it back afterwards. On press,
 * SoundMeter starts recording a file named after the start time. On release, the recording stops
 * and the path under external storage is built; a take under one second is deleted, and a longer
 * one shows the redo and OK buttons. Once a take is kept, isOffV is set, so pressing the button
 * toggles playback through OpenFile instead of recording again. While recording, a one-second
 * Timer posts ticks to mHandler to advance the mm:ss label, and mPollTask cycles the microphone
 * image every 500 ms. OK returns the path as the "result" extra.
 */
package com.selmeno.testmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.utils.OpenFile;
import com.selmeno.tiantianke.dynamic.utils.SoundMeter;
import com.selmeno.tiantianke.R;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * -录音功能
 * 
 * 
 */
public class DynamicVoiceActivity extends Activity {

	/**
	 * A new Timer is created by each start(); it is cancelled by any handler message other than a
	 * tick, or by onDestroy.
	 */
	private Timer timer;
	private SoundMeter mSensor;
	private ImageView dynamicVoiceImg;
	private Button dynamicVoiceBtn, dynamicVoiceReBtn, dynamicVoiceOkBtn;
	private TextView dynamicVoiceTime;
	private String VoicePath = "";
	private long startVoiceT, endVoiceT;
	private String voiceName;
	/**
	 * myNum picks the next microphone image and cycles 3, 1, 2; time counts seconds within the
	 * minute and seconed counts minutes.
	 */
	private int myNum = 3, time = 0, seconed = 0;
	/**
	 * isOffV is true once a kept take exists, isOpen is true while playback is not running, and
	 * isRecording is true between start() and stop().
	 */
	private boolean isOffV = false, isOpen = true, isRecording = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dynamic_voice);
		findViews();
		initView();
	}

	@Override
	protected void onDestroy() {
		if (isRecording) {
			stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		// Without this, the self-reposting poll task would keep running after the activity is
		// gone.
		mHandler.removeCallbacks(mPollTask);
		super.onDestroy();
	}

	protected void findViews() {
		dynamicVoiceBtn = (Button) findViewById(R.id.dy_yuyin_go_btn);
		dynamicVoiceReBtn = (Button) findViewById(R.id.dy_yuyin_re_btn);
		dynamicVoiceOkBtn = (Button) findViewById(R.id.dy_yuyin_ok_btn);
		dynamicVoiceTime = (TextView) findViewById(R.id.dy_yuyin_singe_text);
		dynamicVoiceImg = (ImageView) findViewById(R.id.dy_yuyin_bo_img);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dynamicVoiceReBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reAddVoice();
			}
		});
		dynamicVoiceOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.putExtra("result", VoicePath);
				setResult(RESULT_OK, intent1);
				finish();
			}
		});
		dynamicVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getVoice(event);
				// Returning false leaves the touch to the button's own handling as well.
				return false;
			}
		});
	}

	protected void initView() {
		mSensor = new SoundMeter();
	}
	/** 再次录音事件 */
	private void reAddVoice(){
		// The old file is deleted and the path cleared only when the file exists.
		if (!VoicePath.equals("") ) {
			File f = new File(VoicePath);
			if (f.exists()) {
				f.delete();
				VoicePath = "";
			}
		}
		dynamicVoiceReBtn.setVisibility(View.GONE);
		dynamicVoiceOkBtn.setVisibility(View.GONE);
		dynamicVoiceTime.setText("00:00");
		dynamicVoiceBtn.setText("长按录制语音");
		time = 0;
		seconed = 0;
		isOffV=false;
	}
	private void openVoiceFile() {
		// isOpen decides the toggle: when true, playback starts and the image polling begins;
		// otherwise playback pauses and the image hides.
		if (!VoicePath.equals("") && isOpen) {
			dynamicVoiceImg.setVisibility(View.VISIBLE);
			isOpen = false;
			// mHandler is handed over here; a message with arg1 of 9 arriving on it hides the
			// image, stops polling and sets isOpen back to true.
			OpenFile.getInstance().openVoice(VoicePath, mHandler);
			mHandler.postDelayed(mPollTask, 500);
		} else if (!VoicePath.equals("")) {
			dynamicVoiceImg.setVisibility(View.GONE);
			OpenFile.getInstance().pauseVoice();
			isOpen = true;
		}
	}
	private void getVoice(MotionEvent event) {
		if (!Environment.getExternalStorageDirectory().exists()) {
			MyToast.show(this, "请确定是否有sd卡");
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(isOffV){
					openVoiceFile();
				}else{
					dynamicVoiceReBtn.setVisibility(View.GONE);
					dynamicVoiceOkBtn.setVisibility(View.GONE);
					dynamicVoiceImg.setVisibility(View.VISIBLE);
					dynamicVoiceBtn.setText("正在录音中");
					startVoiceT = System.currentTimeMillis();
					// The file name is the press time in milliseconds, so a press at 1234567 ms
					// gives 1234567.amr.
					voiceName = startVoiceT + ".amr";
					start(voiceName);
				}
			} else {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					if(!isOffV){
					dynamicVoiceImg.setVisibility(View.GONE);
					dynamicVoiceBtn.setText("点击播放");
					stop();
					// The path is built here from the directory and file name rather than taken
					// from SoundMeter.
					VoicePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/ttk/chat/voice";
					VoicePath = VoicePath + "/" + voiceName;
					// A message with what of 0 reaches the last branch of handleMessage and
					// cancels the timer.
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					// Both counters still at zero means no one-second tick arrived: a release
					// after 0.8 s is discarded, while one after 1.2 s has time 1 and is kept.
					if (seconed == 0 && time < 1) {
						File f = new File(VoicePath);
						if(f.exists()){
							f.delete();
							VoicePath = "";
						}
						MyToast.show(this, "时间太短!");
						dynamicVoiceBtn.setText("长按录制语音");
						isOffV = false;
					}else{
						isOffV = true;
						dynamicVoiceReBtn.setVisibility(View.VISIBLE);
						dynamicVoiceOkBtn.setVisibility(View.VISIBLE);
					}
				 }
				}
			}
		}
	}

	private void start(String name) {
		timer = new Timer();
		mSensor.start(name);
		isRecording = true;
		// Image polling starts together with the recording, and stop() removes it.
		mHandler.postDelayed(mPollTask, 500);
		TimerTask task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// First tick runs after one second, then once per second.
		timer.schedule(task, 1 * 1000, 1 * 1000);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("debug", "handleMessage方法所在的线程："
					+ Thread.currentThread().getName());
			// Tick example: seconed 0 with time 7 shows "00:07"; when time reaches 60, seconed
			// becomes 1 and time becomes 0, showing "01:00".
			if (msg.what == 1) {
				System.out.println("msg.what========="+msg.what);
				time++;
				if (time < 10) {
					dynamicVoiceTime.setText("0" + seconed + ":0" + time);
				} else if (time < 60) {
					dynamicVoiceTime.setText("0" + seconed + ":" + time);
				}else{
					seconed++;
					time=0;
					dynamicVoiceTime.setText("0" + seconed + ":0" + time);
				}
			} else if(msg.arg1==9){
				dynamicVoiceImg.setVisibility(View.GONE);
				mHandler.removeCallbacks(mPollTask);
				isOpen = true;
			}else {
				System.out.println("计时器结束====="+msg.what);
				timer.cancel();
			}

		}
	};

	/**
	 * 更新麦克风图标
	 * 
	 * @param signalEMA
	 */
	private void updateDisplay(double signalEMA) {
		int num = ((int) signalEMA);
		// The image depends only on myNum, not on the amplitude: 3 shows bo_1 and moves to 1, 1
		// shows bo_3 and moves to 2, and 2 shows bo_2 and moves to 3; other values change nothing.
		switch (myNum) {
		case 0:
			break;
		case 1:
			dynamicVoiceImg.setImageResource(R.drawable.dynamic_add_voice_bo_3);
			myNum = 2;
			break;
		case 2:
			dynamicVoiceImg.setImageResource(R.drawable.dynamic_add_voice_bo_2);
			myNum = 3;
			break;
		case 3:
			dynamicVoiceImg.setImageResource(R.drawable.dynamic_add_voice_bo_1);
			myNum = 1;
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		}
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			// Reposts itself every 500 ms until a removeCallbacks call drops it.
			mHandler.postDelayed(mPollTask, 500);

		}
	};

	private void stop() {
		// Removing both runnables stops the image cycling before the recorder stops.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		isRecording = false;
		dynamicVoiceImg.setImageResource(R.drawable.dynamic_add_voice_bo_1);
		// Resetting myNum to 2 means the next cycle starts with bo_2, after the bo_1 just shown.
		myNum = 2;
	}
}
