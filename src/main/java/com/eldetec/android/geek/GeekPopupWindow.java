/*
 * Popup tied to a GeekActivity: it inflates a layout with the activity's inflater, sets the size
 * and how the popup is dismissed, then fills @FindViewById fields from that layout.
 */
package com.eldetec.android.geek;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.eldetec.android.geek.view.InjectedView;

public class GeekPopupWindow extends PopupWindow {
	public GeekActivity mActivity;
	public LayoutInflater mInflater;

	public GeekPopupWindow(GeekActivity activity) {
		super(activity);
		mActivity = activity;
		mInflater = activity.mInflater;
	}

	public void setContentView(int layoutResID) {
		// Defaults: the size wraps the content and the popup can be dismissed.
		setContentView(layoutResID, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void setContentView(int layoutResID, int width, int height, boolean cancel) {
		// Inflated without a parent, so the size comes from width and height rather than from the
		// layout root.
		View view = mInflater.inflate(layoutResID, null);
		setContentView(view);
		setWidth(width);
		setHeight(height);
		if (cancel) {
			setFocusable(true);
			setOutsideTouchable(true);
			// Colour 0 is fully transparent.
			setBackgroundDrawable(new ColorDrawable(0));
		}
		InjectedView.init(this, view);
	}
}
