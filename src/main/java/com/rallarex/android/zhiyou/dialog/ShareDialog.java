/*
 * Shows a centred share picker that sends a web link card to WeChat Moments, WeChat, QQ Zone or
 * Sina Weibo through the UMeng share SDK. The title, text, link and thumbnail start with defaults,
 * and setShareData can replace them. Each tap reads these fields at that moment to build the card,
 * so changes made any time before the tap take effect. The SDK reports back to umShareListener,
 * which closes the dialog on success, error or cancel.
 */
package com.rallarex.android.zhiyou.dialog;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.rallarex.android.zhiyou.R;

public class ShareDialog extends GeekDialog {
    //组件
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.close)
    private ImageView colseIv;
    @FindViewById(id = R.id.text)
    private TextView textTv;
    @FindViewById(id = R.id.wechat_moments)
    private View momentsTv;
    @FindViewById(id = R.id.wechat)
    private View wechatTv;
    @FindViewById(id = R.id.qqzone)
    private View qqzoneTv;
    @FindViewById(id = R.id.sina)
    private View sinaTv;

    //变量
    private String title = "职游分享";
    private String text = "hello zhiyou";
    private String targetUrl = "http://www.baidu.com";
    private UMImage image = new UMImage(mActivity, R.mipmap.ic_launcher_square);

    //监听
    private ShareSuccessListener shareSuccessListener;


    /**
     * Description: 初始化.
     */
    public ShareDialog(GeekActivity activity) {
        super(activity);
        this.mActivity = activity;
        setContentView(R.layout.dialog_share, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        // Writing "Y".equals(...) means a null from the cache simply compares false. Any value
        // other than "Y" leaves the Sina button with the visibility set in the layout.
        if ("Y".equals(StringCache.get("SHARE_SINA"))){
            sinaTv.setVisibility(View.VISIBLE);
        }
        momentsTv.setOnClickListener(clickListener);
        wechatTv.setOnClickListener(clickListener);
        qqzoneTv.setOnClickListener(clickListener);
        sinaTv.setOnClickListener(clickListener);
        colseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Description: 设置单独的分享数据源.<br/>
     */
    public void setShareData(String title, String text, String imgUrl, String targetUrl) {
        // Each argument replaces its field only when it is non-null and non-empty, so callers pass
        // null for parts they want to keep. For example, setShareData(null, "x", null, null)
        // changes only the description, and a non-empty imgUrl replaces the launcher icon
        // thumbnail with an image loaded from that URL.
        if (!TextUtils.isEmpty(title))
            this.title = title;
        if (!TextUtils.isEmpty(text))
            this.text = text;
        if (!TextUtils.isEmpty(targetUrl))
            this.targetUrl = targetUrl;
        if (!TextUtils.isEmpty(imgUrl))
            this.image = new UMImage(mActivity, imgUrl);
    }

    /**
     * Switches the header to the task-published message and reveals textTv; the share targets stay
     * the same.
     */
    public void setCreateTaskSuccess() {
        titleTv.setText("悬赏发布成功");
        textTv.setVisibility(View.VISIBLE);
    }

    /**
     * Description: 点击分享.<br/>
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new card is built on every tap from the current fields and is shared by all four
            // platform cases below.
            UMWeb umWeb = new UMWeb(targetUrl);
            umWeb.setTitle(title);//标题
            umWeb.setThumb(image);  //缩略图
            umWeb.setDescription(text);//描述

            // The cases differ only in the SHARE_MEDIA platform passed to ShareAction; each uses
            // the same card and the same callback.
            switch (v.getId()) {
                case R.id.wechat_moments:
                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withMedia(umWeb)
                            .share();
                    break;
                case R.id.wechat:
                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withMedia(umWeb)
                            .share();
                    break;
                case R.id.qqzone:
                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener)
                            .withMedia(umWeb)
                            .share();
                    break;
                case R.id.sina:
                    new ShareAction(mActivity)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withMedia(umWeb)
                            .share();
                    break;
            }
        }
    };

    /**
     * Description: 分享回掉.<br/>
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            PrintUtil.log("分享结果");
            dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            PrintUtil.log("onError:" + t.getMessage() + t.toString());
            PrintUtil.toastMakeText("分享失败");
            dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PrintUtil.log("取消分享");
            dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            PrintUtil.log("开始分享");
        }
    };

    /**
     * A dialog receives no activity results of its own, so the hosting activity has to pass its
     * results here for UMShareAPI to receive them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    public void setShareSuccessListener(ShareSuccessListener listener) {
        this.shareSuccessListener = listener;
    }

    public interface ShareSuccessListener {
        void success(String taskId);
    }
}
