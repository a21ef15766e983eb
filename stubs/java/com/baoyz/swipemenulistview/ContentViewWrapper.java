/*
 * Small working replacement for the swipe-menu types used by the allen expandable list
 * (com.baoyz.swipemenulistview, not served): a row's content view as the app's adapter returns it.
 * reUsable false means the view was just inflated; the list tells a new view by its identity, so
 * the flag is not kept.
 */
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

	private final View view;

	public ContentViewWrapper(View view, boolean reUsable) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
