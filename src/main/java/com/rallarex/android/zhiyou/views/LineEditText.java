/*
 * Draws the normal text field, then a thin light-gray line along its bottom edge as a separator.
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 底部画一条分隔线的编辑框
 */
public class LineEditText extends EditText {

    private Paint mPaint;

    public LineEditText(Context context) {
        super(context);
        initDraw();
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraw();
    }

    /**
     * 初始化画笔
     */
    private void initDraw() {
        // Both constructors call this, so the paint exists before the first onDraw.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#e6e6e6"));// 线条颜色
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is drawn after super.onDraw so it sits on top of the text. It uses the last
        // pixel row, height - 1, so it stays inside the view; a 48 px tall view draws at y = 47.
        canvas.drawLine(0,this.getHeight() - 1,this.getWidth() - 1,this.getHeight() - 1, mPaint);
    }
}
