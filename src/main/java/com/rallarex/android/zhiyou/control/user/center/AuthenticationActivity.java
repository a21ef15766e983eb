/*
 * Runs the identity check screen: the user picks a front and a back photo of an ID card, each
 * photo starts uploading as soon as it is picked, and submit sends both image URLs with the typed
 * name and number. Tapping a picker sets index to 1 or 2, getCompetence checks storage permission,
 * and toPic opens PhotoActivity using index as the request code. onActivityResult adds an
 * UploadImageView to the matching layout and hides that picker, and cancelListener shows the
 * picker again. When started with a non-empty "FORM" extra, the skip button, the back key and a
 * successful submit all lead on to MainActivity.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.MainActivity;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.dialog.GuideDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.util.Validate;
import com.rallarex.android.zhiyou.views.UploadImageView;
import com.rallarex.android.zhiyou.views.UploadImageView.CancelListener;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 实名认证
 */
public class AuthenticationActivity extends BaseActivity {

    @FindViewById(id = R.id.pass)
    private View passTv;
    @FindViewById(id = R.id.back)
    private ImageView backIv;
    @FindViewById(id = R.id.positive)
    private ImageView positiveV;
    @FindViewById(id = R.id.opposite)
    private ImageView oppositeV;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;
    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.number)
    private EditText numberEt;
    @FindViewById(id = R.id.positive_layout)
    private LinearLayout positiveLayout;
    @FindViewById(id = R.id.opposite_layout)
    private LinearLayout oppositeLayout;
    /**
     * Holds the "FORM" extra; when it is non-empty, back is hidden, skip is shown, and leaving the
     * screen also starts MainActivity.
     */
    private String type;
    /**
     * Set to 1 for the front photo or 2 for the back photo before getCompetence runs; toPic passes
     * it as the request code, so onActivityResult can tell which side a picked photo belongs to.
     */
    private int index;
    private GuideDialog guideDialog;
    /**
     * Upload catalog passed to every UploadImageView.upload call; onCreate replaces it with the
     * cached "OSSPATHIDCARD" value when that value is non-empty.
     */
    private String category = "zhiyou";
    /**
     * Request code passed to requestPermissions for the storage permissions.
     */
    private static int GRANTED_STORAGE = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // OSSUpload is set up here, before any UploadImageView can start an upload.
        OSSUpload.getUpload().init(mActivity,"https://api.appserver.example/common/alioss/distribute_token.htm");
        // The guide dialog is shown only while the cached mask is "0". The cache is then set to
        // "1" and update() reports it to the server, so later visits skip the guide.
        if ("0".equals(StringCache.get("MASK_USERAPPROVE"))) {
            StringCache.put("MASK_USERAPPROVE", "1");
            guideDialog = new GuideDialog(mActivity);
            guideDialog.setGuideIv(R.mipmap.bg_guide_auth);
            guideDialog.show();
            update();
        }
        guideDialog = new GuideDialog(mActivity);
        guideDialog.setGuideIv(R.mipmap.bg_guide_auth);
        type = this.getIntent().getStringExtra("FORM");
        // A non-empty FORM swaps the back arrow for the skip (pass) view.
        if (!TextUtils.isEmpty(type)) {
            backIv.setVisibility(View.INVISIBLE);
            passTv.setVisibility(View.VISIBLE);
        }

        backIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AuthenticationActivity.this.finish();
            }
        });
        passTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MainActivity.class));
                AuthenticationActivity.this.finish();
            }
        });
        positiveV.setOnClickListener(onClickListener);
        oppositeV.setOnClickListener(onClickListener);
        submitBtn.setOnClickListener(onClickListener);

        // A cached catalog path overrides the default "zhiyou" category.
        String ossPathIdCard = StringCache.get("OSSPATHIDCARD");
        if(!TextUtils.isEmpty(ossPathIdCard)){
            category = ossPathIdCard;
        }
    }

    private void update() {
        UserBo.updateUserMask("userapprove");
    }

    /**
     * On API 23 and above, the picker opens only when both read and write storage permissions are
     * granted; if not, both are requested with GRANTED_STORAGE. Below API 23 the picker opens
     * straight away.
     */
    private void getCompetence() {
        if (Build.VERSION.SDK_INT >= 23) {//android6.0之后要在运行时申请权限
            int checkReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkWriteStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkReadStorage == PackageManager.PERMISSION_GRANTED && checkWriteStorage == PackageManager.PERMISSION_GRANTED) {
                if (checkWriteStorage != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED_STORAGE);
                } else {
                    toPic();
                }
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED_STORAGE);
            }
        } else {
            toPic();
        }
    }

    /**
     * Asks PhotoActivity for exactly one photo, with the current index as the request code.
     */
    private void toPic() {
        Intent intentP = new Intent(mActivity, PhotoActivity.class);
        intentP.putExtra("SELECT_PHOTO_NUM", 1);
        startActivityForResult(intentP, index);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    authentication();
                    break;

                case R.id.positive:
                    index = 1;
                    getCompetence();
                    break;
                case R.id.opposite:
                    index = 2;
                    getCompetence();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. The picker may return a single "PHOTO" or a "PHOTOS" list;
        // the single photo is used when present, otherwise the first list entry. Request code 1
        // goes to the front layout and any other code goes to the back layout.
        if (resultCode == RESULT_OK) {
            List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
            Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            if (requestCode == 1) {
                if (photo == null) {
                    addUploadView(positiveLayout, category, photos.get(0).getPhotoPath());
                } else {
                    addUploadView(positiveLayout, category, photo.getPhotoPath());
                }
                // Hides the picker so the thumbnail takes its place; cancelListener makes it
                // visible again.
                positiveV.setVisibility(View.GONE);
            } else {
                if (photo == null) {
                    addUploadView(oppositeLayout, category, photos.get(0).getPhotoPath());
                } else {
                    addUploadView(oppositeLayout, category, photo.getPhotoPath());
                }
                oppositeV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tags the view 1 for the front layout and 2 for any other layout, and cancelListener reads
     * this tag. The upload starts at once, and the view is added as a 66-unit square (converted by
     * Window.toPx) with a 1px margin.
     */
    public void addUploadView(LinearLayout group, String catalog, String imagePath) {
        UploadImageView uploadImageView = new UploadImageView(mActivity);
        if (group == positiveLayout) {
            uploadImageView.setTag(1);
        } else {
            uploadImageView.setTag(2);
        }
        uploadImageView.setCancelListener(cancelListener);
        uploadImageView.upload(catalog, imagePath);
        PrintUtil.log("--------imagePath---------"+imagePath);
        // Decodes the image into a Base64 PNG thumbnail only so it can be logged.
        PrintUtil.log("--------getImageThumbnail---------"+getImageThumbnail(imagePath, 100, 100));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(1, 1, 1, 1);
        param.width = Window.toPx(66);
        param.height = Window.toPx(66);
        group.addView(uploadImageView, param);
        uploadImageView.setViewGroup(group);
    }
    /**
     * Decodes in two passes: the first reads only the bounds, then the sample size is the smaller
     * of the width and height ratios, with a minimum of 1. For example, a 4000x3000 file with a
     * 100x100 target gives beWidth 40 and beHeight 30, so be is 30. A file smaller than the target
     * gives 0, which becomes 1. Returns null if the second decode fails.
     */
    private String getImageThumbnail(String uri, int width, int height){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高，注意此处的bitmap为null
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);
        options.inJustDecodeBounds = false; // 设为 false
        // 计算缩放比
        int h = (int) (options.outHeight);
        int w = (int) (options.outWidth);
        int beWidth = w / width;
        int beHeight = h / height;
        int be;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
        if (bitmap == null) {
            return null;
        }
        // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return convertIconToString(bitmap);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line breaks
     * into the output. The bitmap must not be null, because compress is called on it directly.
     */
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);// 参数100表示不压缩
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    /**
     * Uses the tag set in addUploadView: tag 1 re-shows the front picker and any other tag
     * re-shows the back picker.
     */
    private UploadImageView.CancelListener cancelListener = new CancelListener() {

        @Override
        public void cancel(View v) {
            if ((Integer) v.getTag() == 1) {
                positiveV.setVisibility(View.VISIBLE);
            } else {
                oppositeV.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 用户实名认证
     * <p/>
     * 对用户证件等信息进行认证处理
     */
    private void authentication() {
        String name = nameEt.getText().toString();
        String number = numberEt.getText().toString();
        if (!(Validate.isRealName(name  ) || (Validate.isIDNumber(number) ))){
            // A layout holding only one child means no upload view has been added, so no photo was
            // picked for that side.
            if (positiveLayout.getChildCount() == 1) {
                PrintUtil.toastMakeText("请选择身份证正面照");
            } else if (oppositeLayout.getChildCount() == 1) {
                PrintUtil.toastMakeText("请选择身份证反面照");
            } else {
                // Index 1 is the UploadImageView that addUploadView appended after the layout's
                // original child.
                UploadImageView accountFrontpicV = (UploadImageView) positiveLayout.getChildAt(1);
                // Submission waits until neither image is still uploading, since getImageUrl is
                // read only after that check.
                if (accountFrontpicV.isUpload()) {
                    PrintUtil.toastMakeText("正在上传，请稍后");
                } else {
                    String accountFrontpic = accountFrontpicV.getImageUrl();
                    UploadImageView accountResrpicV = (UploadImageView) oppositeLayout.getChildAt(1);
                    if (accountResrpicV.isUpload()) {
                        PrintUtil.toastMakeText("正在上传，请稍后");
                    } else {
                        String accountResrpic = accountResrpicV.getImageUrl();
                        // Sends the front URL, back URL, name and number. On success the app shows
                        // a toast, opens MainActivity when type is set, and finishes; otherwise
                        // the server error is printed.
                        UserBo.userAuthentication(accountFrontpic, accountResrpic, name, number, new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    PrintUtil.toastMakeText("提交成功");
                                    if (!TextUtils.isEmpty(type)) {
                                        startActivity(new Intent(mActivity, MainActivity.class));
                                    }
                                    finish();
                                } else {
                                    result.printErrorMsg();
                                }
                            }
                        });
                    }
                }
            }
        }

    }
    /**
     * 重写物理键（返回键）.
     *
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the skip button when type is set, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(type)) {
                startActivity(new Intent(mActivity, MainActivity.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
