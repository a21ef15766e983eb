/*
 * Draws a centred row of dots, one per page of a CircleViewPager. The current page is solid white,
 * and the other pages are half-transparent white, filled or outlined depending on strokeWidth.
 * setCircleViewPager adds a page-change listener that redraws on each selection, and onDraw reads
 * the adapter's count and current item on every pass.
 */
package com.rallarex.android.zhiyou.views.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.eldetec.android.geek.utils.Window;

/**
 * 轮播页的圆点指示器:当前页为实心白点
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0, the default, draws the other dots filled; a value above 0 draws them as rings of that
     * width.
     */
    private float strokeWidth;
    private CircleViewPager viewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setCircleViewPager(CircleViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a pager with an adapter is set.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = Window.toPx(3);
        float gap = radius * 4;
        // Left dot centre that centres the row. For example, with a radius of 6 px the gap is 24
        // px; with 4 pages in a 100 px view, x = (100 - 72) / 2 = 14, so the centres are 14, 38,
        // 62 and 86.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            boolean current = i == viewPager.getCurrentItem();
            paint.setColor(current ? Color.WHITE : Color.argb(128, 255, 255, 255));
            // The current dot is always filled, so it stays solid even when the others are rings.
            paint.setStyle(current || strokeWidth == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
