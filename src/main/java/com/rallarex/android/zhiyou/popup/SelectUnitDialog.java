/*
 * Bottom-anchored dialog with a wheel of unit labels and confirm and cancel buttons. Confirm runs
 * the listener given to setConfirm and then dismisses, so that listener can still call getUnit to
 * read the wheel's current choice. Cancel only dismisses.
 */
package com.rallarex.android.zhiyou.popup;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectUnitDialog extends GeekDialog {

    @FindViewById(id = R.id.unit)
    private WheelView unitView;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    /**
     * Wheel entries in display order. getUnit indexes this array with the wheel's current item, so
     * its order must match the adapter built from it.
     */
    private String[] units = {"次", "个", "幅", "份", "单", "小时", "分", "天", "其他", "未定义"};
    private View.OnClickListener clickListener;

    public SelectUnitDialog(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popup_unit_select, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimBottom);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(mActivity, units);
        adapter.setTextSize(15);
        adapter.setTextColor(Color.parseColor("#333333"));
        unitView.setViewAdapter(adapter);
        // Index 3 preselects 份, since 次, 个 and 幅 occupy indexes 0 to 2.
        unitView.setCurrentItem(3);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Example: if the wheel stays at its initial item 3, this returns 份.
     */
    public String getUnit() {
        return units[unitView.getCurrentItem()];
    }

    public void setConfirm(View.OnClickListener listener) {
        clickListener = listener;
    }
}
