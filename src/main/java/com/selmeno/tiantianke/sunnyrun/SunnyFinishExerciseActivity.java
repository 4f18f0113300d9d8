/*
 * Shows the result of a finished sunshine run: time, distance, average speed and the route map
 * image passed in the intent. The user must add an identity photo before submitting. Submission
 * chains two requests. postFile uploads the map and identity images, and on success it stores the
 * returned data string on the bean and calls completeSunnyRun to send the run details. The
 * progress dialog opened before the upload is dismissed by whichever request ends the chain. With
 * no network or a failed detail request, saveLocally writes the run to the local database and
 * closes the screen.
 */
package com.selmeno.tiantianke.sunnyrun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.db.business.imp.SunnyRunDBImp;
import com.selmeno.tiantianke.image.imageviewer.PickPhotoActivity;
import com.selmeno.tiantianke.image.photoview.TouchPhotoViewActivity;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.DateUtil;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SunnyFinishExerciseActivity extends BaseActivity{

	private TextView mCommitTxt;
	private ImageView mAuthImg;
	private ImageView mMapImg;
	private TextView mTimeTxt;
	private TextView mDistanceTxt;
	private TextView mSpeedTxt;
	
	private SunnyRunBean mSunnyRunBean;
	private String mAuthImgPath;
	private String mMapImgPath;
	private ImageButton mBackBtn;
	
	private ProgressDialog pg = null;
	/**
	 * This flag is set only when the photo picker returns data, and the submit button refuses to
	 * proceed until then.
	 */
	private boolean isUpload = false;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.finish_exercise_layout);
		Intent intent=getIntent();
		if(intent!=null){
			// The bean and map path come from the launching intent under the keys bean and
			// imgpath, and findViews reads the bean directly.
			mSunnyRunBean = (SunnyRunBean)intent.getSerializableExtra("bean");
			mMapImgPath = intent.getStringExtra("imgpath");
			
			
		}
	}

	@Override
	protected void findViews() {
		mCommitTxt = (TextView)findViewById(R.id.send_sunnyrun_id);
		mAuthImg = (ImageView)findViewById(R.id.auth_img_id);
		mMapImg = (ImageView)findViewById(R.id.map_img_id);
		
		mTimeTxt = (TextView)findViewById(R.id.finish_time_id);
		mDistanceTxt = (TextView)findViewById(R.id.finish_distance_id);
		mSpeedTxt = (TextView)findViewById(R.id.finish_speed_id);
		
		mTimeTxt.setText("长跑时间:"+DateUtil.getSunnyTime(mSunnyRunBean.getTime()));
		// Distance is divided by 1000 to show kilometres, so 4500 is shown as 4.50 km.
		float distance = (float) (mSunnyRunBean.getDistance()/1000.0);
		mDistanceTxt.setText("长跑距离:"+String.format("%.2f", distance)+"km");
		// The 3.6 factor converts metres per second to km/h, so distance 1000 and time 300 give
		// 3.333 × 3.6 = 12.00. The double cast keeps the division from truncating, and a time of 0
		// yields Infinity or NaN rather than an exception.
		double speed = (double) mSunnyRunBean.getDistance()/mSunnyRunBean.getTime()*3.6;
		mSpeedTxt.setText("平均速度:"+String.format("%.2f", speed)+"km/h");
		
		mBackBtn = (ImageButton)findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showConfirmExitDialog();
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			showConfirmExitDialog();
		}
		return false;
	}
	
	@Override
	protected void initView() {
		pg = new ProgressDialog(this);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
		opts.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeFile(mMapImgPath, opts);
		mMapImg.setScaleType(ImageView.ScaleType.FIT_XY);
		mMapImg.setImageBitmap(bmp);
		
		mMapImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The viewer receives the local map path as a file URI string.
				TouchPhotoViewActivity.show(SunnyFinishExerciseActivity.this, 0, null , "file://"+mMapImgPath);
			}
			
		});
		
		mAuthImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent_take = new Intent(mContext,
						PickPhotoActivity.class);
				// Request code 111 ties the picker's result to the matching case in
				// onActivityResult.
				intent_take.putExtra("mode", 1);
				intent_take.putExtra("type", 2);
				startActivityForResult(intent_take,111);
			}
		});
    	
		mCommitTxt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!isUpload){
					CommonUtils.showToast("请先进行身份认证", 0);
					return;
				}
				// When offline, the upload is skipped and the run is stored together with both
				// image paths.
				if(CommonUtils.checkNetConnection(mContext)){
					pg.show();
					postFile();
				}else{
					saveLocally("没有网络，结果存入本地");
				}
			}
			
		});
	}

	private void postFile(){
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				mContext) {
			// Set just before completeSunnyRun is called, so onFinish can tell whether the detail
			// request now owns the dialog.
			private boolean submitted = false;

			@Override
			public void onSuccess(String content) {
				SSLog.d("content:"+content);
				super.onSuccess(content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					// error_code is compared as a string, so both a numeric 0 and the text "0"
					// match.
					String errorId = jsonObject.get("error_code").toString();
					// get throws when error_msg is missing, which sends the response to the catch
					// block even when error_code is 0.
					jsonObject.get("error_msg").toString();
					// On a nonzero code or a parse error nothing is saved: onFinish closes the
					// dialog and the user stays on this screen.
					if(errorId.equals("0")){
						String dataStr = jsonObject.get("data").toString();
						mSunnyRunBean.setResourceStr(dataStr);
						submitted = true;
						completeSunnyRun(mSunnyRunBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// After a login the upload is retried with a new handler whose submitted flag starts
			// false.
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc)
					postFile();
			}

			@Override
			public void onFinish() {
				// When the detail request was started, its onFinish dismisses the progress dialog;
				// otherwise it is dismissed here.
				if(!submitted){
					pg.dismiss();
				}
				super.onFinish();
			}
		};
		AppRequestClient.postSunshineData(mMapImgPath, mAuthImgPath, refreshHandler);
	}
	
	
	private void completeSunnyRun(final SunnyRunBean bean){
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(
				mContext) {

			@Override
			public void onSuccess(String content) {
				SSLog.d("content:"+content);
				super.onSuccess(content);

				try {
					JSONObject jsonObject = new JSONObject(content);
					String errorId = jsonObject.get("error_code").toString();
					jsonObject.get("error_msg").toString();
					if(errorId.equals("0")){
						// Success closes the screen, and a nonzero code or an unparsable reply
						// falls back to local storage.
						finish();
					}else{
						saveLocally("提交失败，结果存入本地");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					saveLocally("提交失败，结果存入本地");
				}
			}

			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if (isLoginSuc)
					completeSunnyRun(bean);
			}

			@Override
			public void onFinish() {
				// This request always ends the chain, so it dismisses the dialog on every outcome.
				pg.dismiss();
				super.onFinish();
			}
		};
		AppRequestClient.addSunshineRunDetail(mSunnyRunBean, refreshHandler);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 111:
			// resultCode is not checked, and only a non-null data intent records the photo and
			// sets isUpload.
			if (null != data) {
				mAuthImgPath = data.getStringExtra("img_path");
				// Removes the background resource so only the decoded photo is drawn.
				mAuthImg.setBackgroundResource(0);
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				Bitmap bmp = BitmapFactory.decodeFile(mAuthImgPath, opts);
				mAuthImg.setScaleType(ImageView.ScaleType.FIT_XY);
				mAuthImg.setImageBitmap(bmp);
				
				isUpload = true;
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** Keeps the run with both image paths and a save time on the phone, then closes. */
	private void saveLocally(String toast){
		mSunnyRunBean.setAuthImg(mAuthImgPath);
		mSunnyRunBean.setMapImg(mMapImgPath);
		// The save time is wall-clock milliseconds taken when the run is stored.
		mSunnyRunBean.setSaveTime(System.currentTimeMillis());
		SunnyRunDBImp.getInstance().saveSunnyRunBean(
				mContext, mSunnyRunBean);
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Only the positive button closes the screen, and the negative button just dismisses the
	 * dialog.
	 */
	private void showConfirmExitDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("本次记录未同步到服务器，确定退出？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
