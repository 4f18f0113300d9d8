/*
 * Abstract image button with two states, prepare (1) and playing (2); each subclass decides in
 * setState which image a state shows.
 */
package com.selmeno.tiantianke.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class BaseAudioButton extends ImageView{

	public final String TAG = "BaseAudioButton";
	
	public final static int AUDIO_PREPARE = 1;
	public final static int AUDIO_PLAYING = 2;
	
	/**
	 * Starts as AUDIO_PREPARE; subclasses store the requested value here so getState reports the
	 * last state set.
	 */
	protected int mState = AUDIO_PREPARE;
	
	protected int num = -1;
	
	protected abstract void reDraw();
	protected abstract void setState(int state);
	
	public int getState() {
		return mState;
	}
	
	public BaseAudioButton(Context context) {
		super(context);
	}
	
	public BaseAudioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
