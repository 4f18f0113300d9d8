// Stand-in for the Baidu map SDK's MapView: a plain View with no map tiles that draws what its
// BaiduMap keeps (polylines and the user's place) around the map's centre at its zoom level.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setBackgroundColor(0xFFEAE6DC);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
	}

	public BaiduMap getMap() {
		return map;
	}

	// The stand-in holds no tiles or threads, so the life-cycle calls have nothing to do.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		LatLng c = map.center;
		if (c == null && map.locationData != null) {
			c = new LatLng(map.locationData.latitude, map.locationData.longitude);
		}
		if (c == null) {
			return;
		}
		// Web Mercator near the centre: 256 * 2^zoom pixels round the world.
		double scale = 256 * Math.pow(2, map.zoom) / 360.0;
		double latScale = scale / Math.cos(Math.toRadians(c.latitude));
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		for (OverlayOptions o : map.overlays) {
			if (o instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) o;
				paint.setColor(line.color);
				for (int i = 1; i < line.points.size(); i++) {
					LatLng a = line.points.get(i - 1);
					LatLng b = line.points.get(i);
					canvas.drawLine(cx + (float) ((a.longitude - c.longitude) * scale),
							cy - (float) ((a.latitude - c.latitude) * latScale),
							cx + (float) ((b.longitude - c.longitude) * scale),
							cy - (float) ((b.latitude - c.latitude) * latScale), paint);
				}
			}
		}
		if (map.myLocationEnabled && map.locationData != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF2A7FFF);
			canvas.drawCircle(cx + (float) ((map.locationData.longitude - c.longitude) * scale),
					cy - (float) ((map.locationData.latitude - c.latitude) * latScale), 12, paint);
		}
	}
}
