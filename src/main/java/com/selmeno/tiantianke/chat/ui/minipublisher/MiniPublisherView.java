/*
 * Implements a chat input bar that switches between typed text and a hold-to-talk voice button,
 * and hands finished text or a recorded audio file path to caller-supplied listeners.
 * onFinishInflate looks up the child views, creates the Handler and starts listening for phone
 * call state; init must follow, because it wires the events and sets initial visibility through
 * that Handler. A press on the voice button adds a recording overlay to the activity's content
 * frame, records to a timestamp-named .amr file and polls the amplitude to pick a volume icon. On
 * release the file is deleted or sent, depending on where the finger was lifted and how long the
 * press lasted. The keyboard flag, the plus-panel flag and the call flag are shared state that the
 * touch and click handlers read; onDestory undoes the telephony registration.
 */
package com.selmeno.tiantianke.chat.ui.minipublisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.chat.activity.ActivityLifeCirlceListener;
import com.selmeno.tiantianke.chat.activity.SoftInputListener;
import com.selmeno.tiantianke.dynamic.utils.SoundMeter;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.Methods;

import java.io.File;

public class MiniPublisherView extends LinearLayout implements ActivityLifeCirlceListener,SoftInputListener{

	/**
	 * Milliseconds between amplitude samples while recording; 300 gives roughly three volume icon
	 * updates per second.
	 */
	private static final int POLL_INTERVAL = 300;
	private Context mContext;
	private EditText mTextInputer;
	private LayoutInflater mInflater;
	private InputMethodManager mSoftInputMethodManager;
	/**
	 * Kept in step by showSoftKeyBoard, hideSoftKeyBoard and the SoftInputListener callbacks;
	 * showSoftKeyBoard relies on it because toggleSoftInput flips the keyboard state rather than
	 * setting it.
	 */
	private boolean isSoftInputOpen = false;
	/**
	 * Mirrors the plus panel's visibility, so the plus button knows whether a click should open or
	 * close the panel.
	 */
	private boolean mPlusExpandedSwitch = false;
	private Button mVoiceInputer;
	private ImageButton mPlusExpandedBtn,mVoiceBtn,mKeyboardBtn;
	private RelativeLayout mEmotionLayout;
	private LinearLayout mPlusExpandedContent;
	private LinearLayout mRecordView;
	private LinearLayout mRecordHintLoadingLayout;
	private LinearLayout mRecordingLayout;
	private LinearLayout mTextInputLayout;
	private ImageView mVolume;
	private Chronometer mTotalTime;
	private Handler mHandler;
	private SoundMeter mSoundMeter;
	private OnSendTextListener mOnsendTextListener;
	private OnSendVoiceListener mOnSendVoiceListener;
	private TextView mSendBtn;
	private TextView mCancelHintTxt;
	/**
	 * Set true by startRecord and addRecordView and false by stopRecord; the delayed runnable in
	 * ACTION_DOWN checks it, so a quick release never reveals the recording layout.
	 */
	private boolean isRecording = false;
	/**
	 * Reposts itself on every run, so it keeps sampling until stopRecord removes it; it reads
	 * mSoundMeter, which exists only after a press has created it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSoundMeter.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	/**
	 * Stops recording when posted; stopRecord removes any pending copy, so it cannot fire after a
	 * recording has ended.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};
	/**
	 * Both timestamps come from currentTimeMillis; their difference on release gives the recording
	 * length.
	 */
	private long startVoiceT;
	private long endVoiceT;
	/**
	 * Name of the file for the current press; null marks a press refused during a phone call, and
	 * ACTION_UP then only hides the overlay.
	 */
	private String voiceName;
	private boolean isCancelSend = false;
	/**
	 * True while the phone is ringing or off-hook; a press made while this is true records
	 * nothing.
	 */
	private boolean isPhoneInUse = false;
	/**
	 * Forwards call state changes from MyPhoneStateListener into setPhoneUseState.
	 */
	onPhoneStateChangedListener mPhoneStateListener = new onPhoneStateChangedListener() {
		
		@Override
		public void onPhoneStateChanged(int state) {
			setPhoneUseState(state);
			
		}
	};
	private MyPhoneStateListener mPhoneListener;
	private ViewPager mEmotionViewPager;
	private ImageView mImage1,mImage2,mImage3;
	private boolean isTextMode = true;
	private long groupId;
	public MiniPublisherView(Context context) {
		super(context);
	}


	public MiniPublisherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public MiniPublisherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Child views exist only once inflation has finished, so the lookups happen here rather than
	 * in the constructors.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContext = getContext();
		if(mContext!=null){
			mSoftInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflateViews();
			// Created on the thread running onFinishInflate, so the posted visibility changes in
			// setGone and setVisible run on the UI thread.
			mHandler = new Handler();
			/*************Listener Phone Call*/
			TelephonyManager tManageer = (TelephonyManager)mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mPhoneListener = new MyPhoneStateListener();
			// LISTEN_CALL_STATE makes the system report call state changes; onDestory passes
			// LISTEN_NONE with the same listener to stop them.
			tManageer.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			mPhoneListener.registerListener(mPhoneStateListener);
		}
	}

	/**
	 * Only looks up views; the listeners are attached later, in initViewEvent, when init runs.
	 */
	private void inflateViews(){
		mKeyboardBtn = (ImageButton) findViewById(R.id.mini_publisher_keyboard_btn);
		mVoiceBtn = (ImageButton) findViewById(R.id.mini_publisher_voice_btn);
		mTextInputer = (EditText) findViewById(R.id.mini_publisher_text_inputer);
		mTextInputLayout = (LinearLayout) findViewById(R.id.mini_publisher_text_layout);
		mVoiceInputer = (Button) findViewById(R.id.mini_publisher_voice_button);
		mPlusExpandedBtn = (ImageButton) findViewById(R.id.mini_publisher_pic_selector);
		mSendBtn = (TextView) findViewById(R.id.mini_publisher_send_btn);
		mPlusExpandedContent = (LinearLayout) findViewById(R.id.publisher_plus_expanded_layout);
		mEmotionLayout = (RelativeLayout) findViewById(R.id.publisher_emotion_layout);
		mCancelHintTxt = (TextView) findViewById(R.id.cancel_hint_txt);
		
		//表情
		mEmotionViewPager = (ViewPager) findViewById(R.id.viewpager);
		mImage1 = (ImageView) findViewById(R.id.page0_select);
		mImage2 = (ImageView) findViewById(R.id.page1_select);
		mImage3 = (ImageView) findViewById(R.id.page2_select);
	}

	private void initViewEvent() {
		mTextInputer.requestFocus();
		mTextInputer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text, or text that MiniPublisherUtils.isHaveSpaceOrEnter accepts, shows
				// the voice button; any other text, for example "hi", shows the send button in its
				// place.
				if (TextUtils.isEmpty(arg0)||MiniPublisherUtils.isHaveSpaceOrEnter(arg0)) {
					setVisible(false, mVoiceBtn);
					setGone(mSendBtn);
				} else {
					setVisible(false, mSendBtn);
					setGone(mVoiceBtn);
				}
			}
		});
		
		mTextInputer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Reacts only to ACTION_DOWN and returns false, so the EditText still handles the
				// touch itself (focus, cursor placement).
				if(event!=null&&event.getAction()==MotionEvent.ACTION_DOWN){
					if(mEmotionLayout.getVisibility()==View.VISIBLE){
						setGone(mEmotionLayout);
					}
					showSoftKeyBoard();
				}
				return false;
			}
		});

		mPlusExpandedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The switch flag decides the branch; opening the panel also closes the keyboard
				// and hides the emotion layout.
				if(!mPlusExpandedSwitch){
					hideSoftKeyBoard();
					showPlusExpandedContent();
					setGone(mEmotionLayout);//隐藏表情布局
				} else {
					hidePlusExpandedContent();
				}
			}
		});

		mSendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// getText trims, so input made only of whitespace is never sent; the field is
				// cleared only when a listener actually received the text.
				if(TextUtils.isEmpty(getText())){
					return;
				}
				if(mOnsendTextListener!=null){
					mOnsendTextListener.sendText(getText());
					setText("");
				}
			}
		});
		
		mKeyboardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hidePlusExpandedContent();
				showSoftKeyBoard();
				// Passing false applies GONE at once instead of posting it to the Handler.
				setGone(false ,mKeyboardBtn, mVoiceInputer, mEmotionLayout);
				setVisible(false, mVoiceBtn, mTextInputer);
			}

		});

		mVoiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hidePlusExpandedContent();
				hideSoftKeyBoard();
				setVisible(false, mKeyboardBtn, mVoiceInputer);
				setGone(mVoiceBtn,mTextInputer);
			}

		});

		mVoiceInputer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (event == null) {
					return false;
				}
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				Rect mRect = new Rect();

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Storage is checked before any view or recorder is created; returning true
					// still keeps the gesture, so MOVE and UP arrive.
					if(!MiniPublisherUtils.isSDCardExist()){
						Methods.showToast(R.string.mini_publihser_has_no_sdcard, 2000);
						return true;
					}
					
					// The threshold of 1000 is interpreted by MiniPublisherUtils.isAvaiableSpace.
					if (!MiniPublisherUtils.isAvaiableSpace(1000)) {
						Methods.showToast(R.string.mini_publihser_no_enough_space, 2000);
						return true;
					}
					
					addRecordView();
					mRecordView.setVisibility(View.VISIBLE);
					// mRect is a new local Rect on every event, so these bounds are discarded;
					// MOVE and UP refill their own Rect from this view's bounds through
					// getPublisherRect.
					mRecordView.getGlobalVisibleRect(mRect);					
					mSoundMeter = new SoundMeter();
					mSoundMeter.stop();
					// The overlay is already visible here; clearing voiceName tells the matching
					// ACTION_UP to just hide it.
					if(isPhoneInUse){
						voiceName = null;
						return true;
					}
					mRecordHintLoadingLayout.setVisibility(View.VISIBLE);
					// Shows the loading hint for 300 ms, then switches to the recording layout
					// only if recording is still running.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!isRecording){
								return;
							}
							mRecordHintLoadingLayout.setVisibility(View.GONE);
							mRecordingLayout.setVisibility(View.VISIBLE);
							
						}
					}, 300);//停留300毫秒后显示
					mVoiceInputer.setText(getResources().getString(R.string.mini_publisher_release_to_send));
					changeVoiceBg(true);
					isCancelSend = false;					
					// Current epoch milliseconds plus ".amr", so successive presses get distinct
					// names; ACTION_UP builds the full path by putting the ttk/chat/voice
					// directory under external storage in front of this name.
					voiceName = System.currentTimeMillis() + ".amr";
					startVoiceT = System.currentTimeMillis();
					startRecord(voiceName);
					// Setting the base to the current elapsedRealtime makes the chronometer count
					// up from zero at the moment of the press.
					mTotalTime.setBase(SystemClock.elapsedRealtime());
					mTotalTime.start();
					break;
				case MotionEvent.ACTION_MOVE:
					if(mRecordView==null){
						return true;
					}
					// Moves with more than one pointer are ignored, so a second finger does not
					// change the hint.
					if(event.getPointerCount()>1){
						return true;
					}
					// Raw screen coordinates are compared with the whole bar's global visible
					// rect; leaving the bar switches the hint to release-to-cancel.
					getPublisherRect(mRect);
					if (!mRect.contains(x, y)) {
						mVoiceInputer
								.setText(R.string.mini_publisher_record_release_to_cancel);
					} else {
						mVoiceInputer
								.setText(R.string.mini_publisher_release_to_send);
					}
					break;
				case MotionEvent.ACTION_UP:
					mVoiceInputer.setText(R.string.mini_publisher_hold_to_record);
					changeVoiceBg(false);
					if(mRecordView==null){
						return true;
					}
					if(voiceName==null){
						mRecordView.setVisibility(View.GONE);
						return true;
					}
					getPublisherRect(mRect);
					stopRecord();
					mTotalTime.stop();
					endVoiceT = System.currentTimeMillis();
					
					// The directory is created if missing; mkdirs' result is not checked.
					String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ttk/chat/voice";
					File fP = new File(filePath);
					if(!fP.exists()){
						fP.mkdirs();
					}
					filePath = filePath +"/"  + voiceName;
					// Releasing outside the bar cancels the recording, and its file is deleted.
					if (!mRect.contains(x, y)) {
						// 语音录制取消
						isCancelSend = true;
						File f = new File(filePath);
						if(f.exists()){
							f.delete();
						}
					} else {
						isCancelSend = false;
						// Integer division truncates: 1999 ms gives 1 second and is sent, while
						// 999 ms gives 0 and is rejected as too short.
						int voicetime = (int)((endVoiceT-startVoiceT) / 1000);
						if(voicetime<1){
							mRecordHintLoadingLayout.setVisibility(View.GONE);
							mRecordingLayout.setVisibility(View.GONE);
							CommonUtils.showToast("时间太短", 0);
							File f = new File(filePath);
							if(f.exists()){
								f.delete();
							}
							return true;
						}
						// The listener receives the full file path and the truncated whole-second
						// length.
						mOnSendVoiceListener.sendVoice(filePath, voicetime);
					}
					mRecordView.setVisibility(View.GONE);
					
					break;
				case MotionEvent.ACTION_CANCEL:
					mVoiceInputer.setText(R.string.mini_publisher_hold_to_record);
					changeVoiceBg(false);
					stopRecord();
					mTotalTime.stop();
					// The record view is detached and its reference dropped, so the next press
					// inflates and adds a new record view.
					removeMicView();
					break;
				}
				return false;
			}
		});
	}
	
	private void startRecord(String name){
		mSoundMeter.start(name);
		setRecording(true);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	/**
	 * Both callbacks are removed before the meter stops, so no poll reads the meter after it has
	 * stopped; the volume icon returns to the lowest level.
	 */
	private void stopRecord(){
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSoundMeter.stop();
		mVolume.setImageResource(R.drawable.amp1);
		setRecording(false);
	}

	/**
	 * The amplitude's integer part picks the icon: 0 to 3 give amp1, 4 to 9 give amp2, and 10 or
	 * anything else gives amp3; for example 5.7 becomes 5, which gives amp2.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			mVolume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			mVolume.setImageResource(R.drawable.amp1);
			break;

		case 4:
		case 5:
			mVolume.setImageResource(R.drawable.amp2);
			break;
		case 6:
		case 7:
			mVolume.setImageResource(R.drawable.amp2);
			break;
		case 8:
		case 9:
			mVolume.setImageResource(R.drawable.amp2);
			break;
		case 10:
		case 11:
			mVolume.setImageResource(R.drawable.amp3);
			break;
		default:
			mVolume.setImageResource(R.drawable.amp3);
			break;
		}
	}

	/**
	 * Uses the whole bar's bounds, not the voice button's, as the zone in which releasing sends
	 * the recording.
	 */
	private void getPublisherRect(Rect rect) {
		getGlobalVisibleRect(rect);
	}

	private void changeVoiceBg(boolean isPressed) {
		if(isPressed){
			mVoiceInputer.setBackgroundResource(R.drawable.mini_publisher_voice_bg);			
		}else{
			mVoiceInputer.setBackgroundResource(R.drawable.mini_publisher_voice_bg);	
		}
	}

	/**
	 * Closes the keyboard and the plus panel; the emotion layout is left as it is.
	 */
	public void clickOutSide() {
		hideSoftKeyBoard();
		hidePlusExpandedContent();
	}

	private void setGone(final View... views) {
		setGone(true, views);
	}
	/**
	 * With true, the change is posted to mHandler and runs after the current work; with false, it
	 * applies immediately. The views are captured as final for the runnable.
	 */
	private void setGone(boolean isRunInUIThread,final View... views) {
		if(isRunInUIThread){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (View v : views) {
						v.setVisibility(View.GONE);
					}
				}
			});
		}else{
			for (View v : views) {
				v.setVisibility(View.GONE);
			}
		}
	}
	private void setVisible(final View... views) {
		setVisible(true, views);
	}
	private void setVisible(boolean isRunInUIThread,final View... views){
		if(isRunInUIThread){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (View v : views) {
						v.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			for (View v : views) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideSoftKeyBoard() {
		mSoftInputMethodManager.hideSoftInputFromWindow(mTextInputer.getWindowToken(), 0);
		isSoftInputOpen = false;
	}

	/**
	 * toggleSoftInput is called only when the flag says the keyboard is closed; the flag is set to
	 * true either way.
	 */
	private void showSoftKeyBoard() {
		hidePlusExpandedContent();
		if (!isSoftInputOpen) {
			mSoftInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		isSoftInputOpen = true;
	}

	private void showPlusExpandedContent() {
		hideSoftKeyBoard();
	    mPlusExpandedContent.setVisibility(View.VISIBLE);
		mPlusExpandedSwitch = true;
	}

	private void hidePlusExpandedContent() {
		mPlusExpandedContent.setVisibility(View.GONE);
		mPlusExpandedSwitch = false;
	}

	/**
	 * Ringing and off-hook both count as in use; states other than these three leave the flag
	 * unchanged.
	 */
	void setPhoneUseState(int state) {
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			isPhoneInUse = true;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			isPhoneInUse = true;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			isPhoneInUse = false;
			break;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Reverses the telephony registration made in onFinishInflate, so the service stops calling
	 * back into this view, then drops the listener and context references.
	 */
	public void onDestory(){
		Log.v("fyt", "release listener");
		
		TelephonyManager tManageer = (TelephonyManager)mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		tManageer.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		mPhoneListener.unregisterListener();
		mPhoneStateListener = null;
		mPhoneListener = null;
		mContext = null;
	}

	public interface OnSendVoiceListener{
		void sendVoice(String fileName,int voiceTime);
	}


	public interface OnSendTextListener{
		void sendText(String text);
	}
	
	/**
	 * Creates the overlay only when none is held, so one overlay is reused across presses until
	 * removeMicView drops it. It is inflated without a parent and then added to the activity's
	 * content frame, so it draws above the screen content.
	 */
	private synchronized void addRecordView() {
		if(mRecordView==null){
			ViewGroup group = findWindowView();
			if(group!=null){
				View oldView = group.getChildAt(group.getChildCount());
				if(oldView==null || !(oldView instanceof MiniPublisherMicView)){
					mRecordView = (LinearLayout) this.mInflater.inflate(R.layout.record_hint_window, null);
					mRecordHintLoadingLayout = (LinearLayout) mRecordView.findViewById(R.id.voice_rcd_hint_loading);
					mRecordingLayout = (LinearLayout) mRecordView.findViewById(R.id.voice_rcd_hint_rcding);
					mVolume = (ImageView)mRecordView.findViewById(R.id.volume);
					mTotalTime = (Chronometer)mRecordView.findViewById(R.id.total_time_id);
					group.addView(mRecordView);
					setRecording(true);
				}
			}
		}
	}

	/**
	 * Detaches the overlay from whatever parent holds it and clears the reference.
	 */
	private void removeMicView(){
			if(mRecordView!=null){
					ViewGroup parent = (ViewGroup) mRecordView.getParent();
					if(parent!=null){
						parent.removeView(mRecordView);
					}
					mRecordView = null;
			}
	}
	
	public void resetView(){
		hidePlusExpandedContent();
		hideSoftKeyBoard();		
	}
	
	/**
	 * Casts the context to Activity, so this view needs an Activity context; returns null while
	 * the activity is finishing.
	 */
	private ViewGroup findWindowView(){
		Activity ssActivity = (Activity)getContext();
		if(ssActivity!=null&&!ssActivity.isFinishing()){
			return (ViewGroup)ssActivity.getWindow().findViewById(android.R.id.content);
		}
		return null;
	}
	private String getText(){
		return mTextInputer.getText().toString().trim();
	}
	
	/**
	 * Null becomes an empty string, and the cursor is moved to the end of the new text.
	 */
	private void setText(String text) {
		text = text==null?"":text;
		mTextInputer.setText(text);
		mTextInputer.setSelection(text.length());
	}
	
	/**
	 * Must run after inflation: it builds the plus panel, attaches the listeners, then sets the
	 * initial visibility through posted updates.
	 */
	public void init(long groupId) {
		this.groupId = groupId;
		addPlusExpandedView();
		initViewEvent();
		if(isTextMode){
			setGone(mKeyboardBtn, mPlusExpandedContent);
			setVisible(mTextInputer, mVoiceBtn);
		} else {
			setGone(mKeyboardBtn, mTextInputer, mSendBtn);
		}
	}

	@Override
	public void onResume() {
	}

	/**
	 * Stops the meter when the host pauses, so audio capture does not continue in the background.
	 */
	@Override
	public void onPause() {
		if(mSoundMeter!=null){
			mSoundMeter.stop();
		}
	}

	@Override
	public void onStop() {
	}
	
	public void setOnSendTextListener(OnSendTextListener listener){
		mOnsendTextListener = listener;
	}
	public void setOnSendVoiceListener(OnSendVoiceListener listener){
		mOnSendVoiceListener = listener;
	}
	
	public interface onPhoneStateChangedListener{
		void onPhoneStateChanged(int state);
	}
	
	private void addPlusExpandedView(){
		PublisherPlusExpandedComp mPublisherPlusExpandedComp = new PublisherPlusExpandedComp(mContext);
		mPublisherPlusExpandedComp.init(this);
		mPublisherPlusExpandedComp.setOnVoiceClicklistener(new PublisherPlusExpandedComp.onVoiceClickListener() {
			@Override
			public void changeVoiceMode() {
				changeToVoiceMode();
			}
		});
	}
	
	private void changeToVoiceMode(){
		mTextInputLayout.setVisibility(View.GONE);
		hidePlusExpandedContent();
		hideSoftKeyBoard();
	}
	
	private void changeToTextMode(){
		hidePlusExpandedContent();
		showSoftKeyBoard();
		mTextInputLayout.setVisibility(View.VISIBLE);
		mTextInputer.requestFocus();
	}
	
	/**
	 * True when the emotion layout, the plus panel or the keyboard occupies the space under the
	 * input.
	 */
	public boolean isBottomExpanded(){
		return mEmotionLayout.getVisibility()==View.VISIBLE || mPlusExpandedContent.getVisibility()==View.VISIBLE || isSoftInputOpen;
	}


	public boolean isRecording() {
		return isRecording;
	}


	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}


	/**
	 * Opening the keyboard forces text mode, which closes the plus panel and shows the text input
	 * row.
	 */
	@Override
	public void onSoftInputOpen() {
		isSoftInputOpen = true;
		hidePlusExpandedContent();
		changeToTextMode();
	}


	@Override
	public void onSoftInputClose() {
		isSoftInputOpen = false;
	}
	
	class MyPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * Gives the focused drawable to the indicator of the selected page, out of three, and the
		 * unfocused drawable to the others it updates.
		 */
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				mImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				mImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			case 1:
				mImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				mImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				mImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			case 2:
				mImage3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				mImage2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				mImage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
			default:
				break;
			}
		}
	}
}
