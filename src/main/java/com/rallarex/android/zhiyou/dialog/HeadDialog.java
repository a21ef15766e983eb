/*
 * Shows a head image in a full-screen dialog that closes when its background layout is tapped. The
 * constructor sizes the image as a centred square, and setHeadIv fills it from a URL or from a
 * bundled default picked by sex.
 */
package com.rallarex.android.zhiyou.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

public class HeadDialog extends GeekDialog {

    @FindViewById(id = R.id.layout)
    private ViewGroup layout;
    @FindViewById(id = R.id.head)
    private ImageView headIv;

    public HeadDialog(GeekActivity ac) {
        super(ac);

        setContentView(R.layout.dialog_head,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimations(R.style.DialogAnimHead);

        // Width and height both take Window.getWith(), which makes the image box square; the equal
        // left and right margins keep CENTER_IN_PARENT centring it horizontally.
        int width = Window.getWith();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, width);
        params.setMargins(Window.toPx(50), 0, Window.toPx(50), 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        headIv.setLayoutParams(params);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setHeadIv(String headUrl, String sex) {
        // A null or empty URL falls to the default drawable; the sex check is exact and
        // case-sensitive, so null, "Female" or any other value picks the male image.
        if (!TextUtils.isEmpty(headUrl)) {
            GeekBitmap.display(headIv, headUrl);
        } else {
            headIv.setImageDrawable(mActivity.getResources().getDrawable(
                    "female".equals(sex) ? R.mipmap.ic_default_head_female
                            : R.mipmap.ic_default_head_male));
        }
    }

}
