/*
 * A full-screen image dialog that closes when the image is tapped; the caller picks the picture
 * through setGuideIv.
 */
package com.rallarex.android.zhiyou.dialog;

import android.view.View;
import android.widget.ImageView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;

/**
 * 首次使用时的全屏引导图,点击关闭
 */
public class GuideDialog extends GeekDialog {

    @FindViewById(id = R.id.guide)
    private ImageView guideIv;

    public GuideDialog(GeekActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_guide, MATCH_PARENT, MATCH_PARENT);
        guideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a drawable resource id. The constructor sets no image, so without this call the image
     * is whatever the layout defines.
     */
    public void setGuideIv(int resId) {
        guideIv.setImageResource(resId);
    }
}
