/*
 * Small working replacement for tycallen's SwipeMenu-Expandable-ListView (com.allen.expandablelistview,
 * not served): the row the adapter puts around each group or child content view, the content with
 * the menu buttons beside it; the buttons show only while the menu is open.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class SwipeMenuRow extends LinearLayout {

	View content;
	SwipeMenu menu;
	int groupPosition;
	/** -1 for a group row. */
	int childPosition;
	boolean swipable;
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
	void setMenu(SwipeMenu menu, OnClickListener itemClick) {
		this.menu = menu;
		menuView.removeAllViews();
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(getContext());
			button.setText(item.getTitle());
			button.setTextColor(item.getTitleColor());
			if (item.getTitleSize() > 0)
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			button.setBackground(item.getBackground());
			button.setGravity(Gravity.CENTER);
			button.setTag(i);
			button.setOnClickListener(itemClick);
			menuView.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	boolean hasMenu() {
		return swipable && menu != null && !menu.getMenuItems().isEmpty();
	}

	void setOpen(boolean open) {
		menuView.setVisibility(open ? VISIBLE : GONE);
	}
}
