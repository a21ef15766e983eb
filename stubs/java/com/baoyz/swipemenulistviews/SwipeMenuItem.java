/*
 * Small working replacement for the swipe-menu list bundled with EaseUI (com.baoyz.swipemenulistviews,
 * not served): one button of a row's menu.
 */
package com.baoyz.swipemenulistviews;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	String title;
	int width;
	int titleColor;
	int titleSize;
	Drawable background;

	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** Size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}
}
