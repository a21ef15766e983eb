/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served). reverseGeoCode answers later,
 * posted to the main thread, from the small place list below (around People's Square, Shanghai): the
 * address and street of the nearest place, and the places within 3 km, nearest first, at most 5.
 * Farther than that from every place, the answer has no address and no places.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {

	/** name, address, street, latitude, longitude (bd09ll). */
	private static final Object[][] PLACES = {
			{"人民广场", "上海市黄浦区人民大道120号", "人民大道", 31.2317, 121.4737},
			{"上海博物馆", "上海市黄浦区人民大道201号", "人民大道", 31.2283, 121.4755},
			{"上海大剧院", "上海市黄浦区人民大道300号", "人民大道", 31.2304, 121.4707},
			{"来福士广场", "上海市黄浦区西藏中路268号", "西藏中路", 31.2343, 121.4756},
			{"新世界城", "上海市黄浦区南京西路2号", "南京西路", 31.2358, 121.4710},
			{"大世界", "上海市黄浦区西藏南路1号", "西藏南路", 31.2290, 121.4792},
			{"南京东路步行街", "上海市黄浦区南京东路300号", "南京东路", 31.2352, 121.4802},
			{"外滩", "上海市黄浦区中山东一路", "中山东一路", 31.2400, 121.4903},
	};
	private static final double RADIUS_METRES = 3000;
	private static final int MAX_PLACES = 5;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null)
					listener.onGetReverseGeoCodeResult(nearby(point));
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static ReverseGeoCodeResult nearby(final LatLng point) {
		List<Object[]> near = new ArrayList<Object[]>();
		for (Object[] place : PLACES) {
			if (distance(point, place) <= RADIUS_METRES)
				near.add(place);
		}
		if (near.isEmpty())
			return new ReverseGeoCodeResult(null, null, point, null);
		Collections.sort(near, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Double.compare(distance(point, a), distance(point, b));
			}
		});
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Object[] place : near.subList(0, Math.min(MAX_PLACES, near.size()))) {
			PoiInfo poi = new PoiInfo();
			poi.name = (String) place[0];
			poi.address = (String) place[1];
			poi.location = new LatLng((Double) place[3], (Double) place[4]);
			pois.add(poi);
		}
		Object[] nearest = near.get(0);
		return new ReverseGeoCodeResult((String) nearest[1], (String) nearest[2], point, pois);
	}

	/** Metres, flat-earth approximation (fine over a few km). */
	private static double distance(LatLng point, Object[] place) {
		double dLat = ((Double) place[3] - point.latitude) * 111320;
		double dLng = ((Double) place[4] - point.longitude) * 111320 * Math.cos(Math.toRadians(point.latitude));
		return Math.hypot(dLat, dLng);
	}
}
