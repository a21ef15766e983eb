/*
 * Small working replacement for tycallen's SwipeMenu-Expandable-ListView (com.allen.expandablelistview,
 * not served): the adapter base. getGroupView/getChildView ask the subclass for the content view
 * (handing back its own earlier content view as convertView) and put it in a row that carries the
 * menu of the list's creator when the position is swipable. No creator means no menu.
 */
package com.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;

public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

	public abstract boolean isGroupSwipable(int groupPosition);

	public abstract boolean isChildSwipable(int groupPosition, int childPosition);

	public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : new SwipeMenuRow(parent.getContext());
		row.setContent(getGroupViewAndReUsable(groupPosition, isExpanded, row.content, parent).getView());
		return bind(row, parent, groupPosition, -1, isGroupSwipable(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : new SwipeMenuRow(parent.getContext());
		row.setContent(getChildViewAndReUsable(groupPosition, childPosition, isLastChild, row.content, parent).getView());
		return bind(row, parent, groupPosition, childPosition, isChildSwipable(groupPosition, childPosition));
	}

	private View bind(SwipeMenuRow row, ViewGroup parent, int groupPosition, int childPosition, boolean swipable) {
		row.groupPosition = groupPosition;
		row.childPosition = childPosition;
		row.swipable = swipable;
		row.setOpen(false);
		if (swipable && row.menu == null && parent instanceof SwipeMenuExpandableListView) {
			SwipeMenuExpandableListView list = (SwipeMenuExpandableListView) parent;
			if (list.menuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				if (childPosition < 0)
					list.menuCreator.createGroup(menu);
				else
					list.menuCreator.createChild(menu);
				row.setMenu(menu, list.menuButtonClick);
			}
		}
		return row;
	}
}
