/*
 * Records a voice clip while the main button is held, then turns the same button into a play/pause
 * toggle with retake and confirm buttons once a clip of at least one timer tick exists. Pressing
 * calls start, which starts SoundMeter and a one-second Timer whose ticks reach mHandler as what 1
 * and update the mm:ss label. Releasing calls stop, sends what 0 so the handler cancels the Timer,
 * and keeps or deletes the file. mPollTask reposts itself every POLL_INTERVAL ms to cycle the
 * level image, and confirming returns VoicePath as the "result" extra.
 */
package com.selmeno.tiantianke.dynamic.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.dynamic.utils.SoundMeter;
import com.selmeno.tiantianke.utils.OpenFile;
import com.teldara.activity.BaseActivity;
import com.teldara.widget.MyToast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DynamicVoiceActivity extends BaseActivity{

	private Button dynamicVoiceBtn,dynamicVoiceReBtn,dynamicVoiceOkBtn;
	private TextView dynamicVoiceTime;
	private String voiceName;
	private long startVoiceT, endVoiceT;
	private SoundMeter mSensor;
	private ImageView dynamicVoiceImg;
	/**
	 * Absolute path of the kept clip; empty means there is no clip, which openVoiceFile and
	 * reAddVoice check before touching the file.
	 */
	private String VoicePath = "";
	/**
	 * Which of the three level images updateDisplay shows next; the value cycles 3, 1, 2.
	 */
	private int myNum = 3;
	/**
	 * time counts elapsed seconds and seconed counts elapsed minutes, both advanced only by what 1
	 * messages in mHandler.
	 */
	private int time=0,seconed=0;
	/**
	 * isOffV is true once a clip is kept, so a press plays it instead of recording; isOpen is true
	 * while no playback is running.
	 */
	private boolean isOffV = false,isOpen = true;
	private Timer timer;
	private boolean isRecording = false;
	@Override
	protected void setContentView() {
		setContentView(R.layout.add_dynamic_voice);
	}

	@Override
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
		/*重新录制*/
		dynamicVoiceReBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reAddVoice();
			}
		});
		/*保存录制*/
		dynamicVoiceOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", VoicePath);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		dynamicVoiceBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getVoice(event);
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		mSensor = new SoundMeter();
	}

	@Override
	protected void onDestroy() {
		// Tears down every source of callbacks in turn (recorder, Timer, player, then all queued
		// handler work), so no tick or poll touches views after destruction.
		if (isRecording) {
			stop();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (!isOpen) {
			OpenFile.getInstance().pauseVoice();
			isOpen = true;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	/**
	 * Discards the current clip: it stops playback and polling, deletes the file, and restores the
	 * record state so the next press records again.
	 */
	private void reAddVoice() {
		if (!isOpen) {
			OpenFile.getInstance().pauseVoice();
			isOpen = true;
		}
		mHandler.removeCallbacks(mPollTask);
		dynamicVoiceImg.setVisibility(View.GONE);
		if (!VoicePath.equals("")) {
			File f  = new File(VoicePath);
			if (f.exists()) {
				f.delete();
				VoicePath = "";
			}
		}
		dynamicVoiceReBtn.setVisibility(View.GONE);
		dynamicVoiceOkBtn.setVisibility(View.GONE);
		dynamicVoiceTime.setText("00:00");
		dynamicVoiceBtn.setText(getString(R.string.dynami_voice_in));
		time=0;
		seconed=0;
		isOffV = false;
	}

	private void openVoiceFile() {
		// With a clip and no playback, this starts playback through OpenFile with this handler and
		// starts the level animation; while playback runs, it pauses instead.
		if (!VoicePath.equals("") && isOpen) {
			dynamicVoiceImg.setVisibility(View.VISIBLE);
			isOpen = false;
			OpenFile.getInstance().openVoice(VoicePath,mHandler);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}else if(!VoicePath.equals("")){
			dynamicVoiceImg.setVisibility(View.GONE);
			OpenFile.getInstance().pauseVoice();
			isOpen = true;
		}
	}

	private void getVoice(MotionEvent event) {
		// The clip is stored under the external storage root, so without it every touch only shows
		// a toast.
		if (!Environment.getExternalStorageDirectory().exists()) {
			MyToast.show(mContext, "请确定是否有sd卡");
		}else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (isOffV) {
				openVoiceFile();
			}else {
				dynamicVoiceReBtn.setVisibility(View.GONE);
				dynamicVoiceOkBtn.setVisibility(View.GONE);
				dynamicVoiceImg.setVisibility(View.VISIBLE);
				dynamicVoiceBtn.setText("正在录音中");
				startVoiceT = System.currentTimeMillis();
				// The name is the press time in milliseconds plus .amr, so each take gets a new
				// file name.
				voiceName = startVoiceT + ".amr";
				start(voiceName);
			}
		}else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (!isOffV) {
				dynamicVoiceImg.setVisibility(View.GONE);
				dynamicVoiceBtn.setText("点击播放");
				stop();
				// The path is composed as <storage root>/ttk/chat/voice/<millis>.amr.
				VoicePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ttk/chat/voice";
				VoicePath += "/" +voiceName;
				// what 0 falls into the handler's last branch, which cancels the tick Timer.
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
				// No tick has been counted within the first second, so the clip is dropped.
				if (time<1 && seconed<1) {
					File f  = new File(VoicePath);
					if (f.exists()) {
						f.delete();
						VoicePath = "";
					}
					MyToast.show(mContext, "时间太短!");
					dynamicVoiceBtn.setText(getString(R.string.dynami_voice_in));
					isOffV = false;
				}else {
					isOffV = true;
					dynamicVoiceReBtn.setVisibility(View.VISIBLE);
					dynamicVoiceOkBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void start(String name) {
		// A new Timer is made for each take; the previous one was cancelled by the what 0 message
		// sent on release.
		timer = new Timer();
		mSensor.start(name);
		isRecording = true;
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		};
		// Fires after 1000 ms and then every 1000 ms on the Timer thread. The handler applies each
		// tick on the thread that created it.
		timer.schedule(timerTask, 1000, 1000);
	}

	private void updateDisplay(double signalEMA) {
		int ratio = (int)signalEMA;

		switch (myNum) {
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
		}
	}


	/**
	 * Built with no explicit Looper, so it runs on the thread that constructs the activity; Timer
	 * ticks, release messages and OpenFile.openVoice all use it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("debug","handleMessage方法所在的线程："+Thread.currentThread().getName());
			if(msg.what == 1){//获取计时器发送过来的1
				System.out.println("msg.what========="+msg.what);
				// Each tick is one second and 60 rolls into seconed, e.g. time 9 shows 00:09, 10
				// shows 00:10, and the 60th tick gives seconed 1, time 0, shown as 01:00.
				time++;
				if (time<10) {
					dynamicVoiceTime.setText("0"+seconed+":0"+time);
				}else {
					if(time<60){
						dynamicVoiceTime.setText("0"+seconed+":"+time);
					}else{
						seconed++;
						time = 0;
						dynamicVoiceTime.setText("0"+seconed+":0"+time);
					}
				}
			}else if (msg.arg1 == 9) {
				dynamicVoiceImg.setVisibility(View.GONE);
				mHandler.removeCallbacks(mPollTask);
				isOpen = true;
			}
			else{//此处处理计时器的结束
				System.out.println("计时器结束====="+msg.what);
				// Every message that is neither a tick nor arg1 9, including the what 0 sent on
				// release, reaches here.
				timer.cancel();
			}
		}

	};




	/* 停止录时回调方法  */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/* 显示声音回调方法 */
	private Runnable mPollTask = new Runnable() {
		// Runs about twice a second and reposts itself until stop, reAddVoice or the arg1 9
		// message removes it.
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private static final int POLL_INTERVAL = 500;
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		isRecording = false;
		// Resetting to bo_1 with myNum 2 makes the next poll, during playback, show bo_2.
		dynamicVoiceImg.setImageResource(R.drawable.dynamic_add_voice_bo_1);
		myNum = 2;

	}
}
