/*
 * Small working replacement for the swipe-menu list bundled with EaseUI (com.baoyz.swipemenulistviews,
 * not served): fills the menu of each row.
 */
package com.baoyz.swipemenulistviews;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
