// Stand-in for the Baidu map SDK's BaiduMap: keeps what it is given (location settings and data,
// overlays, centre and zoom) for its MapView to draw; a snapshot is a bitmap of that view.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapView view;
	MyLocationConfigeration locationConfig;
	boolean myLocationEnabled;
	MyLocationData locationData;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	LatLng center;
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationConfigeration(MyLocationConfigeration config) {
		locationConfig = config;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.postInvalidate();
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.postInvalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		view.postInvalidate();
	}

	/** Draws the view now and hands the bitmap over on the main thread, as the map does after a while. */
	public void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
				Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(bitmap);
			}
		});
	}
}
