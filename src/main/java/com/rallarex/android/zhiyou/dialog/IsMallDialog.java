/*
 * Centred notice with a title, a message and one OK image that closes it. setNoticeText fills both
 * text views, and the shared clickListener dismisses the dialog.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class IsMallDialog extends GeekDialog {
    @FindViewById(id = R.id.textView2)
    private TextView noticeTv;
    @FindViewById(id = R.id.ismall_ok)
    private ImageView okIv;
    @FindViewById(id = R.id.textView)
    private TextView titleTv;
    private GeekActivity activity;

    public IsMallDialog(GeekActivity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_ismall, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // clickListener is declared below, but it is a field initializer, which Java runs right
        // after super(activity) and before this body, so the listener passed here is not null.
        okIv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IsMallDialog.this.dismiss();
        }
    };

    public void setNoticeText(String title, String notice)
    {
        titleTv.setText(title);
        noticeTv.setText(notice);
    }
}
