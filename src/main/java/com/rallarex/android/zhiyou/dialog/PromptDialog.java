/*
 * A centred confirm dialog. Cancel only closes it; confirm runs the caller's listener and then
 * closes it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 提示框:确认时回调后关闭
 */
public class PromptDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private View.OnClickListener confirmOnClick;

    public PromptDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_prompt, -1, -2);
        setGravity(Gravity.CENTER);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it runs while the dialog is still showing.
                // With no listener set, confirm just closes the dialog.
                if (confirmOnClick != null) {
                    confirmOnClick.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setConfirmOnClick(View.OnClickListener l) {
        this.confirmOnClick = l;
    }
}
