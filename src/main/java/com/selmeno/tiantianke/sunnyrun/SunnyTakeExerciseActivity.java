/*
 * Records a timed outdoor run on a Baidu map and hands the result to SunnyFinishExerciseActivity.
 * A chronometer tick keeps the elapsed seconds current, and a LocationClient delivers a fix every
 * timeSpec seconds to MyLocationListener. The listener filters each fix by its distance from the
 * last accepted point, adds accepted steps to the total, and redraws the route. Both callbacks
 * write the shared distance and time fields and both refresh the average speed. Ending the run
 * stops the timer, snapshots the map and passes the bean, time, distance and image path on.
 */
package com.selmeno.tiantianke.sunnyrun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.app.request.AppRequestClient;
import com.selmeno.tiantianke.app.request.MyAsyncHttpResponseHandler;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.selmeno.tiantianke.utils.SSLog;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SunnyTakeExerciseActivity extends BaseActivity{

	private ImageButton mBackBtn;
	private Chronometer mExerciseTimeTxt;
	private TextView mExerciseDistanceTxt;
	private TextView mAvgSpeedTextview;
	private MapView mMapView = null;	
	private TextView mEndExercise;
	private BaiduMap mBaiduMap;
	/**
	 * Holds the accepted points in order. The first fix only sets mLastLatLng and is not added
	 * here, so a line appears only after two accepted steps.
	 */
	private List<LatLng> mPolyLineList = new ArrayList<LatLng>();
	private int mTotalDistance;
	/**
	 * Seconds between location requests. locLimitMax is derived from it once, at field
	 * initialisation: 5 * 50 gives 250 m allowed between fixes 5 s apart.
	 */
	int timeSpec = 5;
	/**
	 * Stays true until the first fix arrives. That fix only sets the reference point and zooms the
	 * map, and it adds no distance.
	 */
	boolean isFirstLoc = true;
	int locLimitMin = 5;
	int locLimitMax = timeSpec * 50;
	boolean needCheckLocLimitMax = true;
	public LocationClient mLocationClient = null;
	private ProgressDialog mSnapshotProgressDialog;
	/**
	 * Read from the "bean" extra in setContentView. It is sent on with time and distance filled
	 * in.
	 */
	private SunnyRunBean mSunnyRunBean;
	public BDLocationListener myListener = new MyLocationListener();
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfigeration.LocationMode  mCurrentMode;
	private LatLng mLastLatLng;
	/**
	 * Whole seconds since the chronometer base, written only by the tick listener. It stops
	 * changing once the chronometer is stopped.
	 */
	private int mElapsedTime=0;
	@Override
	protected void setContentView() {
		setContentView(R.layout.sunnyrun_exercise_layout);
		Intent intent = getIntent();
		if(intent!=null){
			mSunnyRunBean = (SunnyRunBean)intent.getSerializableExtra("bean");
		}
	}

	@Override
	protected void findViews() {
		
	}

	@Override
	protected void initView() {
		mBackBtn = (ImageButton)findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmExitDialog();
			}
		});
		mExerciseTimeTxt = (Chronometer)findViewById(R.id.exercise_time_id);
		mExerciseDistanceTxt = (TextView)findViewById(R.id.exercise_distace_id);
		mAvgSpeedTextview = (TextView)findViewById(R.id.avg_speed_textview);
		mExerciseDistanceTxt.setText("0.00 km");
		mAvgSpeedTextview.setText("0.00 km/h");
		mEndExercise = (TextView)findViewById(R.id.exercise_end_id);
		mExerciseTimeTxt.setBase(SystemClock.elapsedRealtime());
		mExerciseTimeTxt.start();
		//计时
        mExerciseTimeTxt.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            public void onChronometerTick(Chronometer ch)
            {   
            	// The integer cast truncates, so 1999 ms counts as 1 s.
            	SunnyTakeExerciseActivity.this.mElapsedTime = (int) ((SystemClock.elapsedRealtime() - ch.getBase()) / 1000);
            	float kmDistance = (float) (SunnyTakeExerciseActivity.this.mTotalDistance / 1000.0);
            	// The distance is in metres and mElapsedTime is the seconds since the base, so this gives
            	// km per second times 3600. For 1500 m over 600 s: 1.5 / 600 * 3600 = 9.00 km/h.
            	SunnyTakeExerciseActivity.this.mAvgSpeedTextview.setText(String.format("%.2f", kmDistance/mElapsedTime*3600) + " km/h");
            }
        });
        
        mEndExercise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the timer first freezes mElapsedTime before it is copied into the bean.
				// Disabling the button keeps a second tap from starting another snapshot.
				mExerciseTimeTxt.stop();
				v.setEnabled(false);
				if(mBaiduMap!=null){
					getSnapShotProgressDialog();
					SunnyTakeExerciseActivity.this.mSnapshotProgressDialog.show();
					mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
						@Override
						public void onSnapshotReady(final Bitmap bitmap) {
							// The returned path travels to the next screen as the "imgpath" extra.
							final String filePath = CommonUtils.savePhoto(SunnyTakeExerciseActivity.this, bitmap);
							SSLog.d("filePath:"+filePath);
							// Dismissing the dialog and starting the activity are posted to the
							// main thread, whichever thread delivers the snapshot.
							SunnyTakeExerciseActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SunnyTakeExerciseActivity.this.mSnapshotProgressDialog.dismiss();
									Intent intent = new Intent(SunnyTakeExerciseActivity.this, SunnyFinishExerciseActivity.class);
									// Time is in seconds and distance in whole metres, the same
									// units used on screen.
									mSunnyRunBean.setTime(mElapsedTime);
									mSunnyRunBean.setDistance(mTotalDistance);
									intent.putExtra("bean",mSunnyRunBean);
									intent.putExtra("imgpath",filePath);
									SunnyTakeExerciseActivity.this.startActivity(intent);
									// Finishing removes this screen, so Back from the result
									// screen does not return to a stopped run.
									SunnyTakeExerciseActivity.this.finish();
								}
							});
						}
					});
				}
			}
		});
        
        mMapView = (MapView)findViewById(R.id.bmapView);
        // The map must be set up before initLocation runs, because the listener uses mBaiduMap as
        // soon as fixes arrive.
        mBaiduMap = mMapView.getMap();
        mCurrentMarker = null;
        // NORMAL mode does not move the camera on its own. The listener recentres the map itself
        // on every fix.
        mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(mCurrentMode, true, mCurrentMarker));
        mBaiduMap.setMyLocationEnabled(true);
        initLocation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so leaving the screen always goes through the confirmation
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Asks before discarding the run. The positive button finishes without saving anything, and
	 * the negative button only closes the dialog.
	 */
	private void showConfirmExitDialog(){
		new AlertDialog.Builder(this)  
		.setTitle("提示")  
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
	
	private void initLocation(){
        mLocationClient = new LocationClient(this);  
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match the Baidu map, so fixes can be used for markers and
        // DistanceUtil without conversion.
        option.setCoorType("bd09ll");
        option.setPriority(1);// GPS优先
        // A 5000 ms scan span gives one fix per timeSpec seconds, which is the interval the 250 m
        // upper limit is sized for.
        option.setScanSpan(timeSpec*1000);
        option.setPoiNumber(6);
        float radius = 500.f;
        option.setPoiDistance(radius);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mMapView == null)
				return;
			
			SSLog.d("onReceiveLocation:"+location.getLatitude()+","+location.getLongitude());

			// Moves the blue location dot on every fix, accepted or not. The accuracy circle uses
			// the fix radius, and the heading is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			LatLng pt1 = new LatLng(location.getLatitude(), location.getLongitude());
			// A fix counts only if it is not the first, lies more than locLimitMin (5 m) from the
			// last accepted point, and, while needCheckLocLimitMax is set, less than locLimitMax
			// (250 m) from it. After a fix rejected for exceeding the upper bound, that bound is
			// skipped, so the next fix is accepted at any distance over 5 m.
			if (DistanceUtil.getDistance(pt1,mLastLatLng) > locLimitMin && !isFirstLoc && (!needCheckLocLimitMax || DistanceUtil.getDistance(pt1, mLastLatLng) < locLimitMax)) {
				// mTotalDistance is an int, so each step is rounded to the nearest metre.
				// A 7.9 m step adds 8.
				mTotalDistance += Math.round(DistanceUtil.getDistance(pt1, mLastLatLng));
				float kmDistance = (float) (mTotalDistance / 1000.0);
				mExerciseDistanceTxt.setText(String.format("%.2f", kmDistance) + " km");
				// Uses the seconds from the last chronometer tick. For 2000 m at 720 s this gives
				// 3600 * 2 / 720 = 10.00 km/h.
				mAvgSpeedTextview.setText(String.format("%.2f",3600.0*kmDistance/mElapsedTime)+" km/h");
				mPolyLineList.add(pt1);
				mLastLatLng = pt1;
				needCheckLocLimitMax = true;
			} else {
				// A rejection for a step of 5 m or less keeps the upper check on. Only a larger
				// rejected jump turns it off. For example, fixes of 3 m keep it set, and a 300 m
				// jump clears it for the next fix.
				needCheckLocLimitMax = DistanceUtil.getDistance(pt1,mLastLatLng) <= locLimitMin;
				Log.d("kim", "distance = "+ DistanceUtil.getDistance(pt1,mLastLatLng));
			}
			//Polyline
			if(mPolyLineList!=null&&mPolyLineList.size()>1){
				OverlayOptions polygonOption = new PolylineOptions().points(mPolyLineList).color(0xFFFF0000);  
			    mBaiduMap.addOverlay(polygonOption);
			}
			if (isFirstLoc) {
				mLastLatLng = pt1;
				isFirstLoc = false;
				// Zoom 18 is applied only on the first fix. Later fixes pan the camera and keep
				// whatever zoom the user has set.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(location.getLatitude(),
								location.getLongitude()), 18);
				mBaiduMap.animateMapStatus(u);
			} else {
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate up = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(up);
			}
		}
	}
	
	/**
	 * Fetches sunny-run info and logs the response text. When the handler reports a successful
	 * login, it issues the same request again by calling itself.
	 */
	private void getSunnyRunData(){
		MyAsyncHttpResponseHandler refreshHandler = new MyAsyncHttpResponseHandler(mContext){ 
			@Override
			public void onSuccess(String content) {
				SSLog.d("content:"+content);
				super.onSuccess(content);
			}
			@Override
			public void loginSucces(boolean isLoginSuc) {
				super.loginSucces(isLoginSuc);
				if(isLoginSuc){
					getSunnyRunData();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		};
		AppRequestClient.getSunnyRunInfo(refreshHandler);
	}
	
	private void getSnapShotProgressDialog(){
		// A new dialog is built each time, and the end button calls this right before show().
		mSnapshotProgressDialog = new ProgressDialog(this);
		mSnapshotProgressDialog.setTitle("正在计算数据...");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client before destroying the map ends the location updates that would draw
		// on it. The map view's own onDestroy, onResume and onPause calls must be forwarded as the
		// SDK expects.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		
	}
}
