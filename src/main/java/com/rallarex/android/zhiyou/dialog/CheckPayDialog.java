/*
 * Collects a payment password in a centered dialog whose submit button is enabled only once more
 * than five characters are entered. The caller wires submit through setSubmitOnClickListener and
 * reads the text with getPassword. The dialog closes itself only through the close icon. Each show
 * clears the field first.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 检查密码框
 */
public class CheckPayDialog extends GeekDialog {

    private GeekActivity mActivity;

    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.close)
    private ImageView colseIv;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String password = passwordEt.getText().toString();
            // Five characters gives false and six gives true, so the minimum is six.
            submitBtn.setEnabled(password.length() > 5);
        }
    };

    public CheckPayDialog(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        // Both sizes are -2, the value of WRAP_CONTENT, so the dialog fits its content.
        setContentView(R.layout.dialog_check_pay, -2, -2);
        setGravity(Gravity.CENTER);

        passwordEt.addTextChangedListener(watcher);
        colseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public String getPassword() {
        return passwordEt.getText().toString();
    }

    /**
     * This replaces the submit button's click handler, so dismissing after submit is the caller's
     * job.
     */
    public void setSubmitOnClickListener(View.OnClickListener onClickListener) {
        submitBtn.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Clearing the field fires the watcher, which disables submit again before the dialog
        // appears.
        passwordEt.setText("");
        super.show();
    }
}
