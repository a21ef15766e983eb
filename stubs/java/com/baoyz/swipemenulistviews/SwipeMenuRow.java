/*
 * Small working replacement for the swipe-menu list bundled with EaseUI (com.baoyz.swipemenulistviews,
 * not served): the row SwipeMenuListView puts around each content view, the content with the menu
 * buttons beside it; the buttons show only while the menu is open.
 */
package com.baoyz.swipemenulistviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuRow extends LinearLayout {

	View content;
	SwipeMenu menu;
	int position;
	private final LinearLayout menuView;

	SwipeMenuRow(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		menuView = new LinearLayout(context);
		menuView.setVisibility(GONE);
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void setContent(View view) {
		if (content == view)
			return;
		if (content != null)
			removeView(content);
		content = view;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		addView(view, 0, new LayoutParams(0, height, 1f));
	}

	/** Builds one button per menu item; a click on button i calls back with index i. */
	void setMenu(SwipeMenu menu, final OnClickListener itemClick) {
		this.menu = menu;
		menuView.removeAllViews();
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setText(item.title);
			button.setTextColor(item.titleColor);
			if (item.titleSize > 0)
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			button.setBackground(item.background);
			button.setGravity(Gravity.CENTER);
			button.setTag(i);
			button.setOnClickListener(itemClick);
			menuView.addView(button, new LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	boolean hasMenu() {
		return menu != null && !menu.getMenuItems().isEmpty();
	}

	boolean isOpen() {
		return menuView.getVisibility() == VISIBLE;
	}

	void setOpen(boolean open) {
		menuView.setVisibility(open ? VISIBLE : GONE);
	}
}
