/*
 * Small working replacement for tycallen's SwipeMenu-Expandable-ListView (com.allen.expandablelistview,
 * not served): fills the menu of each group row and of each child row.
 */
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {

	void createGroup(SwipeMenu menu);

	void createChild(SwipeMenu menu);
}
