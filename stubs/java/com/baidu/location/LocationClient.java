// Stand-in for the Baidu location SDK's LocationClient (there is no GPS device here). While
// started it hands its listeners the fixes of the system property ttk.gps.fixes
// ("lat,lng;lat,lng;..."), one per scan interval, on the main thread; none when it is empty.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private static final String FIXES_PROPERTY = "ttk.gps.fixes";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private Runnable next;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		stop();
		final String[] fixes = System.getProperty(FIXES_PROPERTY, "").split(";");
		next = new Runnable() {
			int i = 0;

			@Override
			public void run() {
				while (i < fixes.length && fixes[i].trim().length() == 0) {
					i++;
				}
				if (i == fixes.length) {
					return;
				}
				String[] p = fixes[i++].split(",");
				BDLocation location = new BDLocation();
				location.setLatitude(Double.parseDouble(p[0].trim()));
				location.setLongitude(Double.parseDouble(p[1].trim()));
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
				if (next == this) {
					handler.postDelayed(this, option.scanSpan);
				}
			}
		};
		handler.postDelayed(next, option.scanSpan);
	}

	public void stop() {
		if (next != null) {
			handler.removeCallbacks(next);
			next = null;
		}
	}
}
