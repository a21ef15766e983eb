/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the map of a MapView, which draws
 * nothing. It keeps the map status; animateMapStatus, and a pan of the MapView, set a new status and
 * tell the status listener start, change and finish with it (animateMapStatus posts that to the
 * main thread, as an animation ends later).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Starts at People's Square, Shanghai, zoom 12. */
	private MapStatus status = new MapStatus(new LatLng(31.2304, 121.4737), 12);
	private OnMapStatusChangeListener listener;

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void addOverlay(OverlayOptions options) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void animateMapStatus(final MapStatusUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				change(update.status);
			}
		});
	}

	/** A pan by the given pixels: the centre moves against the finger (Web Mercator scale). */
	void panBy(float dx, float dy) {
		double degreesPerPixel = 360 / (256 * Math.pow(2, status.zoom));
		LatLng t = status.target;
		double latitude = t.latitude + dy * degreesPerPixel * Math.cos(Math.toRadians(t.latitude));
		double longitude = t.longitude - dx * degreesPerPixel;
		change(new MapStatus(new LatLng(latitude, longitude), status.zoom));
	}

	private void change(MapStatus newStatus) {
		OnMapStatusChangeListener l = listener;
		if (l != null)
			l.onMapStatusChangeStart(status);
		status = newStatus;
		if (l != null) {
			l.onMapStatusChange(status);
			l.onMapStatusChangeFinish(status);
		}
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
