/*
 * Full-width popup with three choices, each reporting a fixed Chinese label to
 * SelectStateListener.selectState and then dismissing: apply gives 可申领, all gives 全部任务, and
 * not_apply gives 不可申领. The listener is read when a row is tapped, so setSelectStateListener can
 * come after construction; without one, taps just close the popup.
 */
package com.rallarex.android.zhiyou.popup;

import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class SelectStateWindow extends GeekPopupWindow {

    @FindViewById(id = R.id.apply)
    private View applyTv;
    @FindViewById(id = R.id.all)
    private View allTv;
    @FindViewById(id = R.id.not_apply)
    private View notApplyTv;
    private SelectStateListener listener;

    public SelectStateWindow(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popup_select_state, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        applyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectState("可申领");
                }
                dismiss();

            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectState("全部任务");
                }
                dismiss();
            }
        });
        notApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectState("不可申领");
                }
                dismiss();
            }
        });
    }

    public void setSelectStateListener(SelectStateListener listener) {
        this.listener = listener;
    }

    /**
     * Receives exactly one of the three labels per tap; the popup dismisses right after the
     * callback returns.
     */
    public interface SelectStateListener {
        void selectState(String state);
    }

}
