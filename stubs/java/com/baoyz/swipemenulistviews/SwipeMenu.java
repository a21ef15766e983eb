/*
 * Small working replacement for the swipe-menu list bundled with EaseUI (com.baoyz.swipemenulistviews,
 * not served): the menu of one row, filled by the app's SwipeMenuCreator.
 */
package com.baoyz.swipemenulistviews;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
