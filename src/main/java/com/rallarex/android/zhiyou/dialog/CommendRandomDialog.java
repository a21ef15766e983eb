/*
 * Asks for a fee in a centered dialog and hands the trimmed text to a CommendListener on confirm.
 * One click handler serves both the cancel and confirm views by switching on the view id.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 给抢单人发赏框
 */
public class CommendRandomDialog extends GeekDialog {

    @FindViewById(id = R.id.fee)
    private EditText feeEt;

    @FindViewById(id = R.id.cancel)
    private View cancelIv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private CommendListener listener;

    public CommendRandomDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_commend_random, -2, -2);
        setGravity(Gravity.CENTER);

        // clickListener is a field initializer, which runs before the constructor body, so it is
        // already non-null here even though it is declared below.
        cancelIv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.confirm:
                    String fee = feeEt.getText().toString().trim();
                    // Confirm does nothing while no listener is set or the fee is blank. For input
                    // "  ", trim gives "" and the dialog stays open. Any other text, numeric or
                    // not, is passed on unchanged.
                    if (listener != null && !TextUtils.isEmpty(fee)) {
                        listener.commend(fee);
                        dismiss();
                    }
                    break;
            }
        }
    };

    public void setCommendListener(CommendListener commendListener) {
        this.listener = commendListener;
    }

    @Override
    public void show() {
        // Each show starts with an empty fee field.
        feeEt.setText("");
        super.show();
    }

    public interface CommendListener {
        public void commend(String fee);
    }

}
