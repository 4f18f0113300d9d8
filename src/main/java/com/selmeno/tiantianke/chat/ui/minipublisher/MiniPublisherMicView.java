/*
 * Drives a SoundVolumeAndProgressView child for the mini editor's recording screen, using a Timer
 * and a Handler. startRecord resets the given data, creates the Timer and the Handler, then
 * schedules a volume refresh every 100 ms and a per-second counter. The timer threads only post
 * messages; the Handler updates the child view on the thread it was created on. When the counter
 * passes sunTime, a TIME_COUNT_OVER message calls stopRecordSound. destroy and removeSelf tear
 * down the Timer and the Handler, and flags make repeat calls do nothing.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmeno.tiantianke.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 小编辑器--录音界面
 * 
 *
 */
public class MiniPublisherMicView extends RelativeLayout {

	private Timer timer;
	
	private Handler handler;
	
	/**
	 * Message codes that the timer tasks post and the Handler switches on.
	 */
	private final int TIME_COUNT_OVER = 4;
	
	private final int TIME_COUNT_MSG = 2;
	
	private final int VOLUME_CHANGE_MSG = 3;
	
	private Sound_Pic_Data soundDta;
	
	private SoundVolumeAndProgressView mRecordView;
	
	/**
	 * Whole seconds counted by the timer thread and read on the Handler thread to draw progress.
	 */
	private int time;
	
	private int volume;
	
	/**最大90秒*/
	private int sunTime =  90;	
	
	private boolean isRecorde;
	
	/**是否已经删除自己*/
	private boolean isRemoved = false;
	
	/**是否已经销毁*/
	private boolean isDestroy;
	
	public MiniPublisherMicView(Context context) {
		super(context);
		initSoundRecorder();
	}

	public MiniPublisherMicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSoundRecorder();
	}
	
	public MiniPublisherMicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSoundRecorder();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	private void initView(){
		// Set only when the view is inflated from XML with a child whose id is main_view; a view
		// built with new keeps mRecordView null.
		mRecordView = (SoundVolumeAndProgressView)findViewById(R.id.main_view);
	}
	
	private void initSoundRecorder() {

	}
	
	/**
	 * 停止录音
	 */
	public void stopRecordSound () {
		
	}
	
	private StopRecordSoundListener listener;
	public interface StopRecordSoundListener{
		void stopRecordSound(Sound_Pic_Data data);
	}
	
	
	public Sound_Pic_Data getSoundData(){
		return soundDta;
	}

	
	private final void stop()   
    {   
        
    } 
	
	private void UIstopRecordSound() {

	}

	private void startTimeIncreased(){
		// First tick comes one second after scheduling, then one every second.
		timer.schedule(new TimerTask(){
			public void run(){
				time ++;
				mRecordTime = time;
				// Reading the field once means that destroy setting handler to null between the
				// check and the send cannot cause a null dereference.
				Handler h = handler;
				if(time <= sunTime){
					Message message = Message.obtain();
					message.what = TIME_COUNT_MSG;
					if(h!=null)
						h.sendMessage(message);
				}else{
					// Cancels only this counter task, so the 100 ms volume task keeps posting
					// until the timer itself is cancelled.
					cancel();
					if(h!=null)
						h.sendEmptyMessage(TIME_COUNT_OVER);
				}
			}
		}, 1000, 1000);
	}
	
	private void initHandler(){
		// Created once and reused by later startRecord calls; new Handler() binds to the looper of
		// the thread that first calls startRecord.
		if(null == handler){
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case TIME_COUNT_MSG:
						setTimeProgress();
						break;
					case VOLUME_CHANGE_MSG:
						setVolumeProgress();
						break;
					case TIME_COUNT_OVER:
						afterTimeExceed();
						break;

					default:
						break;
					}
				}
			};
		}
	}


	private void afterTimeExceed() {
		Log.v("Kian","超时");
		stopRecordSound();
	}

	private void setVolumeProgress() {
		mRecordView.setVolume(volume);
	}

	private void setTimeProgress(){
		mRecordView.setProgress(time);
	}
	
	public void getRect(Rect r){
		
		mRecordView.getRect(r);
		
	}
	
	private int mRecordTime;
	
	public boolean isTimeExceed(){
		
		// mRecordTime reaches sunTime + 1 only on the tick that ends the counter, so this is true
		// only after a timeout.
		return mRecordTime > sunTime;
		
	}

	public boolean isTimeShort(){
		
		// True until the first one-second tick has run.
		return mRecordTime < 1;
		
	}
	
	private void voluePorgressing(){
		// No initial delay and a 100 ms period, so about ten volume refreshes per second.
		timer.schedule(new TimerTask(){
			public void run(){
				Message msg = Message.obtain();
				msg.what = VOLUME_CHANGE_MSG;
				Handler h = handler;
				if(h!=null)
					h.sendMessage(msg);
			}
		}, 0, 100);
	}
	
	
	public void startRecord(Sound_Pic_Data data){   
		
		if(null==data){
			data=new Sound_Pic_Data();
		}
		
		data.currrecordTime=0;
		data.currSoundPath=null;
		data.cancelData=false;
		this.soundDta=data;

		// destroy sets timer to null, so a startRecord after destroy builds a fresh Timer.
		if(timer == null)
			timer = new Timer();		
		
		initHandler();
		
		isDestroy = false;
		
		mRecordView.setProgress(0);
		mRecordView.setMode(1);
		time = 0;
		mRecordTime = 0;
		// Every call schedules a new volume task and a new counter task on the timer.
		voluePorgressing();
		isRecorde = true;
		isRemoved = false;
		startTimeIncreased();
    } 
	
	public void setMode(int mode){
		mRecordView.setMode(mode);
	}
	
	public void setTipText(int tip){
		mRecordView.setTextTip(tip);
	}
	
	/**
	 * 销毁
	 * 
	 */
	public void destroy(){
		// Makes destroy idempotent; startRecord clears the flag again.
		if(!isDestroy){
			stopRecordSound();
			if(timer != null)
				timer.cancel();
			timer = null;
			if(handler != null){
				// Drops updates already queued, so none reach the view after teardown.
				handler.removeMessages(VOLUME_CHANGE_MSG);
				handler.removeMessages(TIME_COUNT_MSG);
				handler.removeMessages(TIME_COUNT_OVER);
			}
			handler = null;
			isDestroy = true;
		}
	}
	
	/**
	 * 删除自己
	 */
	public void removeSelf(){
		// Detaches from the parent first, then tears down; startRecord clears this flag too.
		if(!isRemoved){
			ViewGroup vg = (ViewGroup)getParent();
			if(vg != null){
				vg.removeView(this);	
			}
			destroy();
			isRemoved = true;
		}
	}
	
	public void setStopRecordSoundListener(StopRecordSoundListener listener){
		this.listener = listener;
	}
}
