/*
 * Centred message dialog whose title and body are set after construction through setTitle and
 * setcontent. Both the confirm button and the close icon only dismiss it, so callers get no
 * callback for either choice.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class HintDialog extends GeekDialog {
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.close)
    private View closeIv;



    public HintDialog(GeekActivity context) {
        super(context);

        // setContentView must stay above the listener block, because the annotated views are
        // dereferenced right after it.
        setContentView(R.layout.dialog_hint, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
    /**
     * Replaces only the body text; the title keeps whatever setTitle last gave it.
     */
    public void setcontent(String s)
    {
        contentTv.setText(s);
    }
    public void setTitle(String s)
    {
        titleTv.setText(s);
    }


}
