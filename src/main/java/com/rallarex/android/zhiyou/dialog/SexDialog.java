/*
 * Shows a bottom sheet for choosing a sex. Each choice button passes a fixed Chinese label to the
 * SexSelectCallback and closes the sheet, while cancel only closes it. Set the callback before the
 * user taps, because until then the choice buttons do nothing.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * Description:性别选择弹出页面
 */

public class SexDialog extends GeekDialog {
    @FindViewById(id = R.id.sex_man)
    private View sexManBtn;
    @FindViewById(id = R.id.sex_woman)
    private View sexWomanBtn;
    @FindViewById(id = R.id.cancel)
    private View cancelBtn;
    //结果回调
    private SexSelectCallback selectCallback;

    /**
     * Opens a full-width window that fits its content height, anchored to the bottom and using the
     * bottom animation style; the click listeners are attached once here.
     */
    public SexDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_sex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);
        initView();
    }

    private void initView() {
        sexManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the tap is ignored and the sheet stays open; the same rule
                // applies to the other choice.
                if (selectCallback != null) {
                    selectCallback.sexSelect("男");
                    dismiss();
                }
            }
        });
        sexWomanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCallback != null) {
                    selectCallback.sexSelect("女");
                    dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSelectCallback(SexSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public interface SexSelectCallback {
        /**
         * Receives either "男" or "女", exactly as written in initView.
         */
        void sexSelect(String sex);
    }
}
