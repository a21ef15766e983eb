/*
 * Shows one guild notice whose id comes from the "noticeId" intent extra. The detail request fills
 * the title, creation date, body text and picture.
 */
package com.rallarex.android.zhiyou.control.guild;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.GuildBo;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;

import java.util.Map;

public class NotifyActivity extends GeekActivity {

    private String noticeId;

    @FindViewById(id = R.id.picture)
    private ImageView pictureIv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        // A null extra is passed on to the request as is.
        noticeId = getIntent().getStringExtra("noticeId");

        initData();
    }

    private void initData() {
        GuildBo.getNotifyDetail(noticeId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    titleTv.setText(map.get("title"));
                    // The creation time is parsed as a long and formatted as yyyy/MM/dd. An empty
                    // or missing value leaves the time view unchanged.
                    String time = map.get("createTime");
                    if (!TextUtils.isEmpty(time)) {
                        timeTv.setText(TimeUtil.getDateToString(Long.valueOf(time), "yyyy/MM/dd"));
                    }
                    contentTv.setText(map.get("content"));

                    // The picture source is the notice's "indexPic" field.
                    GeekBitmap.display(pictureIv, map.get("indexPic"));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
