/*
 * Voice-message widget that shows a play button, a seconds label, a loading spinner, a playback
 * progress bar and a flag image, all found by id once XML inflation finishes. Each public method
 * posts its change as a Runnable to this view. So a playback or download thread may call it, and
 * the UI edits run on the main thread in call order. The button's two looks are switched through
 * BaseAudioButton.setState and read back with getState.
 */
package com.selmeno.tiantianke.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;

public class AudioComponentView extends RelativeLayout {

	private BaseAudioButton mAudioButton;
	private ProgressBar mAudioProgressbar;
	private ImageView mAudioPlayFlag;
	private TextView mAudioPlayTime;
	private ProgressBar mAudioPlayProgressBar;

	public static final String TAG = "AudioController";

	private long tagId = 0;

	public AudioComponentView(Context context) {
		super(context);
	}

	public AudioComponentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// The child with id audioBtn must be a BaseAudioButton subclass or this cast fails. Until
		// inflation finishes every field here is null, so no method may run before then.
		mAudioButton = (BaseAudioButton) this.findViewById(R.id.audioBtn);
		mAudioPlayTime = (TextView) this.findViewById(R.id.audioPlayTime);
		mAudioProgressbar = (ProgressBar) this.findViewById(R.id.audioProgressBar);
		
		mAudioPlayFlag = (ImageView) this.findViewById(R.id.audioPlayFlag);
		
		mAudioPlayProgressBar = (ProgressBar) this.findViewById(R.id.audioPlayProgress);
	}
	
	/**
	 * Resets to the idle look: prepare drawable, duration shown as seconds with a trailing
	 * double-quote mark (5 gives 5"), playback bar back to 0 and spinner hidden.
	 */
	private void setFinishStatus(final int voiceTime) {
		
		post(new Runnable() {
			@Override
			public void run() {
				mAudioButton.setState(BaseAudioButton.AUDIO_PREPARE);
				mAudioButton.setVisibility(View.VISIBLE);
				mAudioPlayTime.setText(voiceTime + "\"");
				mAudioPlayProgressBar.setProgress(0);
				mAudioProgressbar.setVisibility(View.GONE);
			}
		});
	}
	
	private void setPlayStatus() {
		
		post(new Runnable() {
			@Override
			public void run() {
				mAudioButton.setState(BaseAudioButton.AUDIO_PLAYING);
				mAudioButton.setVisibility(View.VISIBLE);
				mAudioProgressbar.setVisibility(View.GONE);
			}
		});
	}

	public void onProgress() {
		post(new Runnable() {
			@Override
			public void run() {

				mAudioProgressbar.setVisibility(View.VISIBLE);
			}
		});
	}

	public void onPlayingProgress(final int time) {
		
		post(new Runnable() {
			@Override
			public void run() {
				mAudioPlayTime.setText(time+"\"");
				// The first tick that arrives hides the spinner, so playback progress ends the
				// loading look without a separate call.
				if (mAudioProgressbar.getVisibility() == View.VISIBLE) {
					mAudioProgressbar.setVisibility(View.GONE);
				}

				// Switches to the playing drawable only while the button is still idle; later
				// ticks leave it as is.
				if (mAudioButton.getState() == BaseAudioButton.AUDIO_PREPARE) {
					mAudioButton.setState(BaseAudioButton.AUDIO_PLAYING);
				}
				
				if (mAudioPlayFlag.getVisibility() == View.VISIBLE) {
					mAudioPlayFlag.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void onPlayingProgressBar(final int progress) {
		post(new Runnable() {
			@Override
			public void run() {
				mAudioPlayProgressBar.setProgress(progress);
			}
		});
	}

	public void setAudioStatusFlag(final boolean showFlag) {
		post(new Runnable() {
			@Override
			public void run() {
				// A true argument hides the flag and false shows it.
				if (showFlag) {
					mAudioPlayFlag.setVisibility(View.GONE);
				} else {
					mAudioPlayFlag.setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	public void onStartPlayVoice() {
		post(new Runnable() {
			@Override
			public void run() {
				mAudioPlayFlag.setVisibility(View.GONE);
			}
		});
	}
	
}
