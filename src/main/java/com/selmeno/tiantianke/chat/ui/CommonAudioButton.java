/*
 * Concrete audio button that maps the prepare and playing states to two drawables shared by every
 * instance.
 */
package com.selmeno.tiantianke.chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;

public class CommonAudioButton extends BaseAudioButton {

	public final String TAG = "CommonAudioButton";
	
	/**
	 * Loaded once when the class initializes, through the application context, so that context
	 * must exist before the first CommonAudioButton is created.
	 */
	private static Drawable mPrepareDrawable = MyApplication.getContext().getResources().getDrawable(R.drawable.yuyin_3_03);
	private static Drawable mPlayingDrawable = MyApplication.getContext().getResources().getDrawable(R.drawable.sound_play);

	/**
	 * Sets no drawable, so the image stays empty until setState is called; mState still reads
	 * AUDIO_PREPARE.
	 */
	public CommonAudioButton(Context context) {
		super(context);
	}
	
	public CommonAudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setState(AUDIO_PREPARE);
	}
	
	@Override
	protected void setState(int state) {
		mState = state;
		// Any other value is stored in mState but leaves the current image unchanged.
		switch(state) {
			case AUDIO_PREPARE:
				setImageDrawable(mPrepareDrawable);
				break;
			case AUDIO_PLAYING:
				setImageDrawable(mPlayingDrawable);
				break;
		}
	}
	@Override
	protected void reDraw() {
		
	}
}
