/*
 * Centred confirmation for removing one entry. setExecuteList stores the entity and builds the
 * title from its nickname. Tapping remove hands that stored entity to the ConfirmClickListener, if
 * set, then dismisses; close only dismisses.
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
import com.rallarex.android.zhiyou.entity.ExecuteMonadEntity;

public class RemoveListDialog extends GeekDialog {
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.remove)
    private View removeTv;
    @FindViewById(id = R.id.close)
    private View closeIv;

    private ExecuteMonadEntity entity;

    private ConfirmClickListener listener;

    public RemoveListDialog(GeekActivity context) {
        super(context);

        setContentView(R.layout.dialog_list_remove, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        removeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the entity held at tap time; if setExecuteList was never called, this
                    // is null.
                    listener.confirm(entity);
                }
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
     * entity must not be null here, since getNickname is called on it; call this before show so
     * the title matches the entity that remove will pass.
     */
    public void setExecuteList(ExecuteMonadEntity entity) {
        this.entity = entity;
        titleTv.setText("确认要移除" + entity.getNickname() + "吗？");
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the remove button; it runs before the dialog is dismissed.
     */
    public interface ConfirmClickListener {
        void confirm(ExecuteMonadEntity entity);
    }
}
