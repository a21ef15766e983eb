/*
 * Plain stand-in for the Baidu map SDK (com.baidu.mapapi, not served): an empty view group that holds a
 * BaiduMap. A drag across it pans the map (the map's status listener hears of it when the finger
 * lifts).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				map.panBy(dx, dy);
		}
		return true;
	}
}
