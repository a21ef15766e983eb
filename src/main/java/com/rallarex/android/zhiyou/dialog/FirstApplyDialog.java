/*
 * A centered notice dialog with one confirm view that only dismisses it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class FirstApplyDialog extends GeekDialog {

    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    public FirstApplyDialog(GeekActivity activity) {
        super(activity);
        // -1 is Android's MATCH_PARENT value and -2 its WRAP_CONTENT value; the decor padding
        // below then insets the content by 50 pixels on the left and right.
        setContentView(R.layout.dialog_apply_first, -1, -2);
        setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(50, 0, 50, 0);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
