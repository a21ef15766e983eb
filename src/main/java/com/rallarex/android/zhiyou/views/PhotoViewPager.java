/*
 * ViewPager whose touch interception catches IllegalArgumentException instead of letting it
 * propagate.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片的ViewPager:缩放手势中的越界异常不让它崩溃
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the pager does not take
            // over the gesture.
            return false;
        }
    }
}
