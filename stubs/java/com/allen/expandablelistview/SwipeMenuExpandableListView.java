/*
 * Small working replacement for tycallen's SwipeMenu-Expandable-ListView (com.allen.expandablelistview,
 * not served): an ExpandableListView whose rows (made by BaseSwipeMenuExpandableListAdapter) carry a
 * menu made by the SwipeMenuExpandableCreator. Swiping a row to the left opens its menu (to the right
 * closes it); a click on a menu button reaches OnMenuItemClickListenerForExpandable, and a false
 * answer closes the menu.
 */
package com.allen.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.baoyz.swipemenulistview.SwipeMenu;

public class SwipeMenuExpandableListView extends ExpandableListView {

	SwipeMenuExpandableCreator menuCreator;
	private OnMenuItemClickListenerForExpandable mOnMenuItemClickListener;
	private SwipeMenuRow mOpenRow;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public SwipeMenuExpandableListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeDistance(ev) != 0)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		float dx = swipeDistance(ev);
		if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && dx != 0) {
			if (action == MotionEvent.ACTION_UP) {
				View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
				if (row instanceof SwipeMenuRow)
					setOpen((SwipeMenuRow) row, dx < 0);
			}
			// The list must not take a swipe for a click or a scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** The horizontal distance of a mainly horizontal move past the touch slop, else 0. */
	private float swipeDistance(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		return Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY) ? dx : 0;
	}

	private void setOpen(SwipeMenuRow row, boolean open) {
		if (open && !row.hasMenu())
			return;
		if (open && mOpenRow != null && mOpenRow != row)
			mOpenRow.setOpen(false);
		row.setOpen(open);
		mOpenRow = open ? row : null;
	}

	final OnClickListener menuButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SwipeMenuRow row = (SwipeMenuRow) v.getParent().getParent();
			boolean keepOpen = mOnMenuItemClickListener != null && mOnMenuItemClickListener.onMenuItemClick(
					row.groupPosition, row.childPosition, row.menu, (Integer) v.getTag());
			if (!keepOpen)
				row.setOpen(false);
		}
	};

	public interface OnMenuItemClickListenerForExpandable {

		/** Called on a click on menu button index (childPosition -1 on a group row); false closes the menu. */
		boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}
}
