/*
 * Shows a centred confirmation dialog with a check fee and a total taken from a string map, and
 * asks for a trade password to pass to ReleaseTaskListener. show clears the password each time.
 * Tapping pay with an empty field only shows a toast and leaves the dialog open.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

import java.util.Map;

/**
 * Description:确认支付
 */

public class TaskCreateidentifyDialog extends GeekDialog {
    @FindViewById(id = R.id.total)
    private TextView totalTv;
    @FindViewById(id = R.id.fee)
    private TextView feeTv;
    @FindViewById(id = R.id.pay)
    private View payTv;
    @FindViewById(id = R.id.password)
    private EditText passEt;
    @FindViewById(id = R.id.cancel)
    private View cancelIv;

    private ReleaseTaskListener listener;

    public TaskCreateidentifyDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_task_create_identify, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed, so a password made only of spaces counts as entered and
                // is passed to the callback.
                String password = passEt.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    PrintUtil.toastMakeText("交易密码还没有输");
                } else {
                    // The dialog closes after any non-empty entry, even when no listener is set.
                    if (listener != null) listener.callback(password);
                    dismiss();
                }
            }
        });
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Reads the keys "checkFee" and "totalFee" and shows their values as given, without
     * formatting.
     */
    public void setData(Map<String, String> data) {
        feeTv.setText(data.get("checkFee"));
        totalTv.setText(data.get("totalFee"));
    }

    public void setReleaseTaskListener(ReleaseTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        passEt.setText("");
        super.show();
    }

    public interface ReleaseTaskListener {
        void callback(String password);
    }
}
