/*
 * ViewPager that, once startAutoScroll is called, moves forward one page every INTERVAL and wraps
 * from the last page to the first. It stops when detached from the window.
 */
package com.rallarex.android.zhiyou.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager:到最后一页后回到第一页
 */
public class CircleViewPager extends ViewPager {

    /**
     * Milliseconds between page turns.
     */
    private static final long INTERVAL = 3000;

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // With 0 or 1 page it only reschedules itself, so scrolling resumes if pages appear
            // later.
            if (count > 1) {
                // Wraps around: with 3 pages, item 2 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % count);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public void startAutoScroll() {
        // Clears any pending run first, so repeated calls restart the timer instead of stacking
        // several loops.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
