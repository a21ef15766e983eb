/*
 * A centered, wrap-size notice dialog; its confirm and close views both just dismiss it and report
 * nothing back to the caller.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class DiamondWayDialog extends GeekDialog {

    @FindViewById(id = R.id.close)
    private View closeIv;

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    public DiamondWayDialog(GeekActivity activity) {
        super(activity);
        // -2 is Android's WRAP_CONTENT value, passed for both size arguments.
        setContentView(R.layout.dialog_diamond_way, -2, -2);
        setGravity(Gravity.CENTER);
        // Confirm has no listener hook, so it behaves the same as close.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
