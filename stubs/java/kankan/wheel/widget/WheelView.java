/*
 * Small working replacement for the android-wheel picker (kankan.wheel.widget, not served): a vertical
 * column of the adapter's item views around the current item, which is highlighted. A tap on an item
 * or a vertical drag (one item per item height) moves the current item. setCurrentItem clamps to the
 * items the adapter has now, is ignored while it has none, and tells the changing listeners when the
 * index actually changes. The items are asked for again on every layout.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

	private static final int CURRENT_BACKGROUND = 0xFFE0E0E0;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float downY;
	private int touchSlop;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		requestLayout();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners))
			listener.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Shows up to visibleItems items, the current one in the middle where the list allows. */
	private void buildItems() {
		removeAllViewsInLayout();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		for (int i = first; i < count && i < first + visibleItems; i++) {
			View item = viewAdapter.getItem(i, null, this);
			if (item == null)
				continue;
			item.setBackgroundColor(i == currentItem ? CURRENT_BACKGROUND : Color.TRANSPARENT);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			if (!(lp instanceof LayoutParams))
				lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addViewInLayout(item, -1, lp, true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0) {
			int itemHeight = getChildAt(0).getHeight();
			if (itemHeight > 0)
				setCurrentItem(currentItem - Math.round((ev.getY() - downY) / itemHeight));
		}
		return true;
	}
}
