/*
 * Tracks an exercise on a Baidu map. The LocationClient delivers a fix every five seconds to
 * onLocation, which keeps the latest point and moves the map to it. Tapping a row of the bean's
 * location list starts the clock only when that latest point is within the field's radius, after
 * which each fix extends a red track. Ending stops the clock and location updates, fixes the end
 * time, and forwards the bean and a saved map snapshot once the asynchronous snapshot is ready.
 */
package com.selmeno.tiantianke.checking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selmeno.tiantianke.R;
import com.selmeno.tiantianke.utils.CommonUtils;
import com.teldara.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤锻炼：在规则允许的场地中选一个（当前位置须在该场地半径内），在场地计时并记录轨迹；
 * 结束时截取地图，记录（"bean"）与截图路径（"imgpath"）交给 CheckFinishExerciseActivity。
 */
public class ChooseFieldActivity extends BaseActivity {
	private CheckExerciseBean mCheckingBean;
	private ListView mFieldList;
	private Chronometer mTimeTxt;
	private TextView mEndTxt;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocationClient;
	private LatLng mLastLatLng;//最近一次定位
	private List<LatLng> mPolyLineList = new ArrayList<LatLng>();
	private boolean isStarted = false;

	@Override
	protected void setContentView() {
		setContentView(R.layout.choose_field_layout);
		// initView reads this bean, so the starting intent must carry it with a non-null location
		// list.
		mCheckingBean = (CheckExerciseBean) getIntent().getSerializableExtra("bean");
	}

	@Override
	protected void findViews() {
		mFieldList = (ListView) findViewById(R.id.field_list);
		mTimeTxt = (Chronometer) findViewById(R.id.exercise_time_id);
		mEndTxt = (TextView) findViewById(R.id.exercise_end_id);
		mMapView = (MapView) findViewById(R.id.bmapView);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		List<String> names = new ArrayList<String>();
		// Names are added in list order, so a row position indexes straight back into
		// getLocation().
		for (LocationBean field : mCheckingBean.getLocation()) {
			names.add(field.addr);
		}
		mFieldList.setAdapter(new ArrayAdapter<String>(this, R.layout.field_item, R.id.field_title, names));
		mFieldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseField(mCheckingBean.getLocation().get(position));
			}
		});
		mEndTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endExercise();
			}
		});
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onLocation(location);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a location fix every 5000 ms.
		option.setScanSpan(5000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void onLocation(BDLocation location) {
		mLastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
		// Before the start, each fix only re-centres the map at zoom 17; after the start, each fix
		// is added to the track.
		if (isStarted) {
			mPolyLineList.add(mLastLatLng);
			if (mPolyLineList.size() > 1) {
				// Each fix adds a fresh polyline overlay of the whole track, so at least two
				// points are needed before anything is drawn.
				mBaiduMap.addOverlay(new PolylineOptions().points(mPolyLineList).color(0xFFFF0000));
			}
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mLastLatLng));
		} else {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(mLastLatLng, 17));
		}
	}

	/** 当前位置在场地半径内才开始计时 */
	private void chooseField(LocationBean field) {
		// No fix has arrived yet, so distance cannot be checked.
		if (mLastLatLng == null) {
			CommonUtils.showToast("正在定位，请稍候", Toast.LENGTH_SHORT);
			return;
		}
		// DistanceUtil returns metres. For example, with a radius of 100, a point 80 m away may
		// start and one 120 m away is refused.
		if (DistanceUtil.getDistance(mLastLatLng, new LatLng(field.lat, field.lng)) > field.radius) {
			CommonUtils.showToast("您不在" + field.addr + "范围内，不能开始锻炼", Toast.LENGTH_SHORT);
			return;
		}
		// Set before the first point is added, so the next fix draws a segment from where the
		// exercise began.
		isStarted = true;
		mCheckingBean.setAddress(field.addr);
		mCheckingBean.setBegintime(System.currentTimeMillis());
		mPolyLineList.add(mLastLatLng);
		// Hiding the list prevents choosing a second field once timing has begun.
		mFieldList.setVisibility(View.GONE);
		mTimeTxt.setVisibility(View.VISIBLE);
		mEndTxt.setVisibility(View.VISIBLE);
		// Base at the current elapsed time makes the display count up from zero.
		mTimeTxt.setBase(SystemClock.elapsedRealtime());
		mTimeTxt.start();
	}

	private void endExercise() {
		mTimeTxt.stop();
		// Stopping location first means no more track points change the map before the snapshot.
		mLocationClient.stop();
		mCheckingBean.setEndtime(System.currentTimeMillis());
		// The snapshot arrives asynchronously, so the next screen starts only inside this
		// callback.
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap bitmap) {
				Intent intent = new Intent(ChooseFieldActivity.this, CheckFinishExerciseActivity.class);
				intent.putExtra("bean", mCheckingBean);
				intent.putExtra("imgpath", CommonUtils.savePhoto(ChooseFieldActivity.this, bitmap));
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView needs these lifecycle calls forwarded to it.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops location when the screen closes without ending the exercise, for example
		// after the back button.
		mLocationClient.stop();
		mMapView.onDestroy();
	}
}
