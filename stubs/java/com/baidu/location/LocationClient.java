/*
 * Plain stand-in for the Baidu location SDK (com.baidu.location, not served). After start() it delivers
 * fixes on the main thread, the first at once (posted) and then one every scan span, until stop().
 * The position comes from the system property "baidu.location" ("latitude,longitude[,direction]",
 * bd09ll, the device heading in degrees, 0 if not given), read at each fix; without it, People's
 * Square in Shanghai, the centre of the place list of the GeoCoder stand-in.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String SETTING = "baidu.location";
	private static final String DEFAULT_LOCATION = "31.2304,121.4737";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			String[] latLng = System.getProperty(SETTING, DEFAULT_LOCATION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
					Double.parseDouble(latLng[1].trim()), 30f,
					latLng.length > 2 ? Float.parseFloat(latLng[2].trim()) : 0f);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}
}
