/*
 * Shows one chat row's sending state as an observer of its message. onFinishInflate looks up the
 * failure icons, the progress bars and the photo upload percentage, and reDraw toggles them
 * according to the ChatMessageSubject flag it receives. Each change is posted to the application
 * handler, so the view updates run on that handler's thread rather than the caller's. The id set
 * through setTagId is kept alongside this state.
 */
package com.selmeno.tiantianke.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.MyApplication;
import com.selmeno.tiantianke.R;

public class ChatMessageView extends LinearLayout implements ChatMessageObserver{
	
	private View sendFailIcon = null;
	private View sendProgress = null;
	private View voiceSendProgress = null;
	private View voiceSendFailIcon = null;
	private View photoUploadProgressContainer = null;
	private TextView photoUploadProgress = null;
	/**
	 * Holds the id given to setTagId; the adapter stores the message's hashCode here.
	 */
	private long tag;
	/**
	 * The last photo progress value posted, shared by both photo cases so that a repeated value
	 * posts nothing. It starts at 0, so a first report of 0 is skipped as well.
	 */
	private int last;
	public ChatMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Children can only be found once inflation has finished; the runnables in reDraw rely on
		// these lookups.
		this.sendFailIcon = findViewById(R.id.chat_send_fail);
		this.sendProgress = findViewById(R.id.chat_progress);
		this.voiceSendFailIcon = findViewById(R.id.chat_voice_send_fail);
		this.voiceSendProgress = findViewById(R.id.audioProgressBar);
		this.photoUploadProgressContainer = findViewById(R.id.chat_photo_upload_progress_container);
		this.photoUploadProgress = (TextView) findViewById(R.id.chat_photo_upload_progress_num);
		super.onFinishInflate();
	}

	@Override
	public void updateState(int state) {
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Consuming ACTION_DOWN makes this view receive the rest of the gesture; other actions
		// fall through to LinearLayout.
		return event.getAction() == MotionEvent.ACTION_DOWN ? true : super.onTouchEvent(event);
	}
	
	@Override
	public void reDraw(final int flag, final int value) {
		
		switch (flag) {
		
		// The normal and successful states clear every indicator and empty the percentage text.
		case ChatMessageSubject.REDRAW_MSG_NORMAL:
		case ChatMessageSubject.REDRAW_MSG_SEND_SUCESS:
			MyApplication.getApplicationHandler().post(new Runnable() {
				@Override
				public void run() {
					sendFailIcon.setVisibility(View.GONE);
					sendProgress.setVisibility(View.GONE);
					voiceSendProgress.setVisibility(View.GONE);
					voiceSendFailIcon.setVisibility(View.GONE);
					photoUploadProgressContainer.setVisibility(View.GONE);
					photoUploadProgress.setText("");
				}
			});
			break;
		case ChatMessageSubject.REDRAW_MSG_SEND_FAIL:
			MyApplication.getApplicationHandler().post(new Runnable() {
				@Override
				public void run() {
					sendFailIcon.setVisibility(View.VISIBLE);
					sendProgress.setVisibility(View.GONE);
					voiceSendProgress.setVisibility(View.GONE);
					voiceSendFailIcon.setVisibility(View.GONE);
					photoUploadProgressContainer.setVisibility(View.GONE);
				}
			});
			break;
		// Only the text failure icon and the spinner change; the voice and photo indicators keep
		// their current state.
		case ChatMessageSubject.REDRAW_MSG_SENDING:
			MyApplication.getApplicationHandler().post(new Runnable() {
				@Override
				public void run() {
					sendFailIcon.setVisibility(View.GONE);
					sendProgress.setVisibility(View.VISIBLE);
				}
			});
			break;
		case ChatMessageSubject.REDRAW_MSG_PHOTO_FILE_SENDING:
			if (last != value) {
				last = value;
				MyApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						sendFailIcon.setVisibility(View.GONE);
						sendProgress.setVisibility(View.GONE);
						// Shows 98 percent of the reported value with integer division: 50 shows
						// 49% and 100 shows 98%.
						photoUploadProgress.setText(value * 98 / 100 + "%");
						if (photoUploadProgressContainer.getVisibility() != View.VISIBLE) {
							photoUploadProgressContainer.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			break;
		case ChatMessageSubject.REDRAW_MSG_PHOTO_SENDING:
			if (last != value) {
				last = value;
				MyApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						sendFailIcon.setVisibility(View.GONE);
						sendProgress.setVisibility(View.GONE);
						// Shows the value as given, so 100 shows 100%.
						photoUploadProgress.setText(value + "%");
						if (photoUploadProgressContainer.getVisibility() != View.VISIBLE) {
							photoUploadProgressContainer.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			break;
		case ChatMessageSubject.REDRAW_MSG_VOICE_SENDING:
			MyApplication.getApplicationHandler().post(new Runnable() {
				@Override
				public void run() {
					sendFailIcon.setVisibility(View.GONE);
					sendProgress.setVisibility(View.GONE);
					voiceSendFailIcon.setVisibility(View.GONE);
					voiceSendProgress.setVisibility(View.VISIBLE);
				}
			});
			break;
		case ChatMessageSubject.REDRAW_MSG_VOICE_SENDING_FAIL:
			MyApplication.getApplicationHandler().post(new Runnable() {
				@Override
				public void run() {
					sendFailIcon.setVisibility(View.GONE);
					sendProgress.setVisibility(View.GONE);
					voiceSendProgress.setVisibility(View.GONE);
					voiceSendFailIcon.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
	}

	@Override
	public void setTagId(long tagId) {
		
		this.tag = tagId;
	}

	@Override
	public long getTagId() {
		
		return tag;
	}
}
