/*
 * Overlay shown while a voice message is recorded, made of a circular progress ring, a volume bar,
 * a status icon, a tip text and a countdown. setMode picks the tip text and icon for each
 * recording state. setProgress drives the ring and, past WARNING_LENGTH, switches the centre to a
 * countdown of the units left up to MAX_LENGTH. The current mode and progress are kept in fields
 * so later calls can decide what to show.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.image.photoview.CircleProgressView;

public class SoundVolumeAndProgressView extends FrameLayout{

	private CircleProgressView mProgressPathView;
	private TextView mTextTipView;
	private ProgressBar mSoundVolumeView;
	private ImageView mInfoIcon;
	private TextView mTimeView;
	
	private int mProgress;
	
	/**
	 * MAX_LENGTH is both the ring length and the countdown base; progress above WARNING_LENGTH
	 * means the last 6 units before MAX_LENGTH.
	 */
	public static final int MAX_LENGTH = 90;
	public static final int WARNING_LENGTH = 84;
	
	public static final int MODE_START = 0;
	public static final int MODE_RECORD = 1;
	public static final int MODE_UNRECORD = 2;
	public static final int MODE_VOICESHORT = 3;
	public static final int MODE_VOICELONG = 4;
	public static final int MODE_FINISH = 5;
	
	private int mMode = MODE_FINISH;
	
	public SoundVolumeAndProgressView(Context context) {
		super(context);
		init(context);
	}
	
	public SoundVolumeAndProgressView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SoundVolumeAndProgressView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@SuppressLint("HandlerLeak")
	public void init(Context context) {
		// Inflates the layout into this FrameLayout itself, so the child lookups that follow
		// search inside it.
		mProgressPathView = (CircleProgressView) LayoutInflater.from(context).inflate(R.layout.publisher_sound_recorder_view,this,true).findViewById(R.id.sound_progress);
		mTextTipView = (TextView) findViewById(R.id.text_tip);
		mSoundVolumeView = (ProgressBar) findViewById(R.id.volume_value);
		mInfoIcon = (ImageView) findViewById(R.id.img_info);
		mTimeView = (TextView) findViewById(R.id.time_info);
	}
	
	public void setVolume(int volume) {
		mSoundVolumeView.setProgress(getVolumeLevel(volume));
	}
	
	private int getVolumeLevel(int volume) {
		// Shifts volume down by 20 and clamps it to 0..MAX_LENGTH: 65 gives 45, 15 gives 0, 130
		// gives 90.
		int vol = volume*1;
		vol = vol -20;
		if (vol < 0)
			vol = 0;
		if (vol > MAX_LENGTH)
			vol = MAX_LENGTH;
		return vol;
	}
	
	public void setImageIcon(int imgResId) {
		// In the warning window the volume bar is hidden. Delete and error icons still show; any
		// other icon gives way to the countdown, e.g. progress 86 shows "4".
		if (mProgress > WARNING_LENGTH) {
			mSoundVolumeView.setVisibility(View.GONE);
			if (imgResId == R.drawable.sound_record_delete || imgResId == R.drawable.sound_record_error) {
				mInfoIcon.setVisibility(View.VISIBLE);
				mTimeView.setVisibility(View.GONE);
			}else {
				mInfoIcon.setVisibility(View.GONE);
				mTimeView.setVisibility(View.VISIBLE);
				String str = MAX_LENGTH - mProgress + "";
				mTimeView.setText(str);
			}
		}else {
			mInfoIcon.setVisibility(View.VISIBLE);
			// Below the warning window the icon always shows, and the volume bar shows only with
			// the recording icon.
			if (imgResId == R.drawable.mini_publisher_sound_recording) {
				mSoundVolumeView.setVisibility(View.VISIBLE);
			}else {
				mSoundVolumeView.setVisibility(View.GONE);
			}
		}
		mInfoIcon.setImageResource(imgResId);
	}
	
	public void setTextTip(int textResId) {
		mTextTipView.setText(textResId);
	}
	
	public void setProgress(int progress) {
		mProgress = progress;
		
		if (mProgress > WARNING_LENGTH) {
			String str = MAX_LENGTH - mProgress + "";
			mTimeView.setText(str);
			// In MODE_UNRECORD the delete icon stays visible, but the countdown text is still
			// updated for later use.
			if (mMode != MODE_UNRECORD) {
				mSoundVolumeView.setVisibility(View.GONE);
				mInfoIcon.setVisibility(View.GONE);
				mTimeView.setVisibility(View.VISIBLE);
			}
		}
		
		mProgressPathView.setMainProgress(progress);
	}
	
	public void startProgress() {
		if (null != mProgressPathView)
			mProgressPathView.startCartoom(MAX_LENGTH);
	}
	
	public void setMode(int mode) {
		// The mode is stored first because setProgress, called below for MODE_START, reads it.
		mMode = mode;
		if (mode == MODE_START) {
			setVisibility(VISIBLE);
			setProgress(0);
			mTimeView.setVisibility(GONE);
			mTextTipView.setText(R.string.mini_publisher_voice_move_up_cancel);
			setImageIcon(R.drawable.mini_publisher_sound_recording);
		}
		// This is a separate if, so MODE_START also runs this branch after its reset; with
		// progress just set to 0, the recording icon and volume bar are shown.
		if (mode == MODE_RECORD) {
			mTextTipView.setText(R.string.mini_publisher_voice_move_up_cancel);
			setImageIcon(R.drawable.mini_publisher_sound_recording);
		}else if (mode == MODE_UNRECORD) {
			mTextTipView.setText(R.string.mini_publisher_record_release_to_cancel);
			setImageIcon(R.drawable.sound_record_delete);
		}else if (mode == MODE_VOICESHORT) {
			mTextTipView.setText(R.string.mini_publisher_record_time_short);
			setImageIcon(R.drawable.sound_record_error);
		}else if (mode == MODE_VOICELONG) {
			mTextTipView.setText(R.string.mini_publisher_time_long);
			setImageIcon(R.drawable.sound_record_error);
		}else if (mode == MODE_FINISH) {
			setVisibility(GONE);
		}
	}
	
	public void getRect(Rect r) {
		// Fills r with the ring's visible bounds in window coordinates.
		mProgressPathView.getGlobalVisibleRect(r);
	}
}
