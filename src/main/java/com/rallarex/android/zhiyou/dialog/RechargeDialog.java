/*
 * Centred password prompt for a recharge. A watcher on the password field enables submit only when
 * the text is longer than five characters. The caller supplies the submit action through
 * setSubmitOnClickListener and reads the entry with getPassword; show empties the field on every
 * opening.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class RechargeDialog extends GeekDialog {

    @FindViewById(id = R.id.password)
    private EditText passwordEt;
    @FindViewById(id = R.id.diamond)
    private TextView diamondTv;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.close)
    private ImageView colseIv;

    public RechargeDialog(GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_recharge, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        // watcher is a field initializer, so it is set before this constructor body runs even
        // though it is declared below.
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

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = passwordEt.getText().toString();
            // A length above 5 means at least six characters: "12345" leaves submit disabled,
            // "123456" enables it, and deleting back to five disables it again.
            submitBtn.setEnabled(str.length() > 5);
        }
    };

    /**
     * The dialog adds no dismiss to submit, so the given listener must close it if needed.
     */
    public void setSubmitOnClickListener(View.OnClickListener listener) {
        submitBtn.setOnClickListener(listener);
    }

    public void setDiamondText(String num) {
        diamondTv.setText(num + "职钻");
    }

    @Override
    public void show() {
        // Clearing the text fires the watcher, which disables submit until six characters are
        // typed again.
        passwordEt.setText("");
        super.show();
    }
}
