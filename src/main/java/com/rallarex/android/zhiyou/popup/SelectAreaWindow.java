/*
 * Full-width popup with two choices: guild passes 公会 and all passes 全部 to
 * SelectAreaListener.selectArea, then the popup dismisses. The listener is read at tap time, so it
 * can be set after construction; with none, a tap only closes the popup.
 */
package com.rallarex.android.zhiyou.popup;

import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class SelectAreaWindow extends GeekPopupWindow {
    @FindViewById(id = R.id.all)
    private View allTv;
    @FindViewById(id = R.id.guild)
    private View guildTv;
    private SelectAreaListener listener;

    public SelectAreaWindow(GeekActivity mActivity) {
        super(mActivity);
        // Match-parent width and wrap-content height; the trailing true is passed on unchanged to
        // GeekPopupWindow.
        setContentView(R.layout.popup_select_area, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        guildTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectArea("公会");
                }
                dismiss();
            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.selectArea("全部");
                }
                dismiss();
            }
        });
    }

    public void setSelectAreaListener(SelectAreaListener listener) {
        this.listener = listener;
    }

    public interface SelectAreaListener {
        void selectArea(String type);
    }
}
