/*
 * A centered two-button dialog: cancel only dismisses, while confirm calls the ApplyListener set
 * through setConfirmListener and then dismisses. The listener is read at click time, so it can be
 * set any time before the tap; without one, confirm just closes the dialog.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class EndTimeDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private View cancelTv;

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private ApplyListener listener;

    private GeekActivity mActivity;

    public EndTimeDialog(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        inflateView();
    }

    /**
     * Runs from the constructor, so the layout and both click handlers exist as soon as the dialog
     * is built.
     */
    private void inflateView() {
        setContentView(R.layout.dialog_end_time, -2, -2);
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

                if (listener != null) {
                    listener.click();
                }
                dismiss();
            }
        });


    }

    public void setConfirmListener(ApplyListener listener) {
        this.listener = listener;
    }

    public interface ApplyListener {
        void click();
    }
}
