/*
 * A centred dialog with a message field and two buttons. Both buttons forward their clicks to one
 * listener set by the caller, which tells them apart by view id and reads the text through
 * getMseeage.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 添加好友框:填写验证信息后发送
 */
public class AddFriendDialog extends GeekDialog {

    @FindViewById(id = R.id.message)
    private EditText messageEt;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.submit)
    private View submitTv;

    private View.OnClickListener onBtnClickListener;

    public AddFriendDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_add_friend, -1, -2);
        setGravity(Gravity.CENTER);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before the caller's listener runs. Submit does not dismiss, so
                // closing after a submit is left to the caller.
                if (v.getId() == R.id.cancel) {
                    dismiss();
                }
                // With no listener set, submit does nothing and cancel only closes the dialog.
                if (onBtnClickListener != null) {
                    onBtnClickListener.onClick(v);
                }
            }
        };
        cancelTv.setOnClickListener(clickListener);
        submitTv.setOnClickListener(clickListener);
    }

    public void setOnBtnClickListener(View.OnClickListener l) {
        this.onBtnClickListener = l;
    }

    public String getMseeage() {
        return messageEt.getText().toString();
    }
}
