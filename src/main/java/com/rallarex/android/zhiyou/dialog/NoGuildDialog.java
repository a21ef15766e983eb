/*
 * Centred dialog that shows the dialog_no_guild layout at wrap-content size and adds no texts or
 * listeners of its own.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.rallarex.android.zhiyou.R;

public class NoGuildDialog extends GeekDialog {

    public NoGuildDialog(GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_no_guild,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

    }
}
