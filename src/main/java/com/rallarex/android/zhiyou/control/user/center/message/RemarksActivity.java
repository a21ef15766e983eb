/*
 * Lets the user type a remark for the user whose id arrives in the "USERID" extra and submits it
 * through MessageBo.remarks, closing the screen once the server reports success. A text watcher
 * turns the submit button on or off as the field changes.
 */
package com.rallarex.android.zhiyou.control.user.center.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.MessageBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;

public class RemarksActivity extends BaseActivity {

    @FindViewById(id = R.id.remarks)
    private EditText remarksEt;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarks();
            }
        });
        // The watcher field is already set at this point, because field initializers run before
        // onCreate. It fires only on edits, so the button's state before the first keystroke comes
        // from the layout.
        remarksEt.addTextChangedListener(watcher);
    }

    private void remarks(){
        String remarks = remarksEt.getText().toString();
        // Checked again here because the button may be enabled before anything is typed; an empty
        // remark shows a prompt and sends nothing.
        if(TextUtils.isEmpty(remarks)){
            PrintUtil.toastMakeText("请填写备注");
        }else{
            MessageBo.remarks(getIntent().getStringExtra("USERID"), remarks, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()){
                        PrintUtil.toastMakeText("备注成功");
                        mActivity.finish();
                    }else{
                        // On failure the screen stays open with the text kept, so the user can
                        // submit again.
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submit is enabled only when the text is non-empty. An empty
            // field leaves it disabled.
            if(editable.length() > 0){
                submitBtn.setEnabled(true);
            }else{
                submitBtn.setEnabled(false);
            }
        }
    };
}
