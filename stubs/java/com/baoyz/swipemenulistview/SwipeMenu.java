/*
 * Small working replacement for the swipe-menu types used by the allen expandable list
 * (com.baoyz.swipemenulistview, not served): the menu of one row, filled by the app's
 * SwipeMenuExpandableCreator.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
