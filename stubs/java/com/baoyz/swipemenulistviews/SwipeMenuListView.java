/*
 * Small working replacement for the swipe-menu list bundled with EaseUI (com.baoyz.swipemenulistviews,
 * not served): a ListView whose rows carry a menu made by the SwipeMenuCreator. Swiping a row to the
 * left opens its menu (to the right closes it); a click on a menu button reaches
 * OnMenuItemClickListener.onMenuItemClick, and a false answer closes the menu. The app's adapter
 * gets its own content view back as convertView.
 */
package com.baoyz.swipemenulistviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private SwipeMenuRow mOpenRow;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public SwipeMenuListView(Context context) {
		super(context);
		init();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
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
			// In this stub the menu opens or closes only when the finger lifts, with no drag or
			// slide animation, unlike the library's list, where the row's content follows the
			// finger while swiping.
			if (action == MotionEvent.ACTION_UP) {
				View row = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
				if (row instanceof SwipeMenuRow) {
					if (dx < 0)
						openMenu((SwipeMenuRow) row);
					else
						((SwipeMenuRow) row).setOpen(false);
				}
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

	private void openMenu(SwipeMenuRow row) {
		if (!row.hasMenu())
			return;
		if (mOpenRow != null && mOpenRow != row)
			mOpenRow.setOpen(false);
		row.setOpen(true);
		mOpenRow = row;
		if (mOnMenuItemClickListener != null)
			mOnMenuItemClickListener.onMenuItem(row.position, row.menu);
	}

	private final OnClickListener mMenuButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SwipeMenuRow row = (SwipeMenuRow) v.getParent().getParent();
			boolean keepOpen = mOnMenuItemClickListener != null
					&& mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, (Integer) v.getTag());
			if (!keepOpen)
				row.setOpen(false);
		}
	};

	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuRow row = convertView instanceof SwipeMenuRow ? (SwipeMenuRow) convertView : new SwipeMenuRow(getContext());
			row.setContent(mAdapter.getView(position, row.content, parent));
			row.position = position;
			row.setOpen(false);
			if (row.menu == null && mMenuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				mMenuCreator.create(menu);
				row.setMenu(menu, mMenuButtonClick);
			}
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}

	public interface OnMenuItemClickListener {

		/** Called when a row's menu opens. */
		void onMenuItem(int position, SwipeMenu menu);

		/** Called on a click on menu button index; false closes the menu. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
