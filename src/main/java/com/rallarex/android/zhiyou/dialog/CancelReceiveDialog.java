/*
 * Shows a centered confirmation dialog with a title, a message and cancel and confirm buttons. The
 * caller fills the text with setContent and may register a confirm callback. Both buttons close
 * the dialog, and confirm first forwards the click to that callback if one is set.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 取消接单框
 */
public class CancelReceiveDialog extends GeekDialog {

    private View.OnClickListener confirmClickListener;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    public CancelReceiveDialog(GeekActivity activity) {
        super(activity);
        // The sizes -1 and -2 match Android's MATCH_PARENT and WRAP_CONTENT, so the dialog is full
        // width and as tall as its content.
        setContentView(R.layout.dialog_receive_cancel, -1, -2);
        setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(50, 0, 50, 0);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none set, confirm only dismisses.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setContent(String title, String content) {
        titleTv.setText(title);
        contentTv.setText(content);
    }

    public void setConfirmClickListener(View.OnClickListener l) {
        this.confirmClickListener = l;
    }

}
