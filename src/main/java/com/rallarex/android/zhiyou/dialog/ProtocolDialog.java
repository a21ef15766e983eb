/*
 * Dialog with a cancel button and a refuse button. Cancel only dismisses; refuse first runs the
 * callback given to setRefuseClickListener, if one is set, passing it the tapped view, then
 * dismisses.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class ProtocolDialog extends GeekDialog {

    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.refuse)
    private View refuseTv;

    private View.OnClickListener refuseClickListener;

    public ProtocolDialog(GeekActivity context) {
        super(context);

        setContentView(R.layout.dialog_protocol, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so the callback can be set or replaced after
                // construction; with none set, the tap only closes the dialog.
                if (refuseClickListener != null) {
                    refuseClickListener.onClick(view);
                }
                dismiss();
            }
        });
    }

    public void setRefuseClickListener(View.OnClickListener listener) {
        refuseClickListener = listener;
    }

}
