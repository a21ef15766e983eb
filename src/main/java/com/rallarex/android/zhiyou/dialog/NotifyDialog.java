/*
 * Centred notice popup with an optional picture, a text line and a button that opens the full
 * notice. setDataMapStr fills the views and remembers noticeId; the look button later passes that
 * id to NoticeDetailActivity as the "ID" extra and closes the dialog, while the close icon just
 * dismisses it.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.view.FindViewById;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.user.center.NoticeDetailActivity;

import java.util.Map;

public class NotifyDialog extends GeekDialog {

    /**
     * Set only by setDataMapStr; it stays null until then, and the look button sends whatever
     * value it holds at tap time.
     */
    private java.lang.String noticeId;
    @FindViewById(id = R.id.content)
    private TextView contenttv;
    @FindViewById(id = R.id.picture)
    private RoundedImageView pictureIv;
    @FindViewById(id = R.id.look)
    private View lookTv;
    @FindViewById(id = R.id.close)
    private View closeIv;

    private GeekActivity mActivity;

    public NotifyDialog(GeekActivity activity) {
        super(activity);

        mActivity = activity;

        setContentView(R.layout.dialog_notify, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reads noticeId at click time, not when the listener is made, so calling setDataMapStr
        // again before a tap changes which notice opens.
        lookTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NoticeDetailActivity.class);
                intent.putExtra("ID", noticeId);
                mActivity.startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * Reads indexPic, indexWords and noticeId; absent keys give null, which leaves the text empty.
     * An empty indexPic hides the picture with GONE, and a non-empty one makes it visible again.
     */
    public void setDataMapStr(Map<String, String> str){
        String picture = str.get("indexPic");
        if (!TextUtils.isEmpty(picture)) {
            // Visibility is restored before loading because an earlier call with an empty picture
            // may have left the view GONE.
            pictureIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picture, pictureIv);
        } else {
            pictureIv.setVisibility(View.GONE);
        }
        contenttv.setText(str.get("indexWords"));
        noticeId = str.get("noticeId");
    }
}
