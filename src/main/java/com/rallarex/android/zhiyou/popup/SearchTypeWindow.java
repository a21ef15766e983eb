/*
 * Popup offering two search modes. Tapping the key view reports "key" and tapping the task-id view
 * reports "id" to the registered SelectedListener; either tap then closes the popup. Without a
 * listener, a tap only dismisses it.
 */
package com.rallarex.android.zhiyou.popup;

import android.view.View;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class SearchTypeWindow extends GeekPopupWindow {
    @FindViewById(id = R.id.task_id)
    private View taskIdIv;
    @FindViewById(id = R.id.key)
    private View keyTv;
    /**
     * Read at tap time, so it may be set or replaced after construction.
     */
    private SelectedListener listener;

    public SearchTypeWindow(GeekActivity mActivity) {
        super(mActivity);
        setContentView(R.layout.popup_search_type);
        keyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.select("key");
                }
                dismiss();
            }
        });
        taskIdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.select("id");
                }
                dismiss();
            }
        });
    }

    public void setSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    public interface SelectedListener {
        void select(String type);
    }

}
