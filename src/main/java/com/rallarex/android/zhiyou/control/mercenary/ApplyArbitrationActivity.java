/*
 * Lets a user file an arbitration request for a task with a written reason and up to three photos,
 * confirmed with a payment password. onCreate sets up the upload service and the dialogs, and
 * reads the task and complainee ids from the intent. One shared click listener drives the flow:
 * the add image checks storage permissions and opens PhotoActivity, confirm validates the form and
 * shows CheckPayDialog, and that dialog's submit button calls arbitrate. onActivityResult turns
 * picked photos into UploadImageView children of picLayout that start uploading at once. arbitrate
 * collects their URLs, sends the request through TaskBo and closes the screen with RESULT_OK on
 * success.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.dialog.CheckPayDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.UploadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请仲裁
 */
public class ApplyArbitrationActivity extends BaseActivity {

    @FindViewById(id = R.id.image)
    private ImageView addIv;
    @FindViewById(id = R.id.pic_layout)
    private LinearLayout picLayout;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;

    private NoEnoughDiamondDialog noEnoughDiamondDialog;
    private WaitDialog waitDialog;
    private CheckPayDialog checkPayDialog;

    /**
     * Upload category given to each UploadImageView; onCreate replaces it with the cached
     * OSSPATHARBITRATION value when that value is non-empty.
     */
    private String category = "zhiyou";

    /**
     * Photo limit from which toPic works out the remaining slots and onActivityResult decides
     * whether to hide the add image.
     */
    private int MAX_PICTURE = 3;

    private int taskId;
    private String complaineesId;
    private static final int SELECT_PHOTO = 22;
    private static int GRANTED_STORAGE = 33;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_arbitration);

        //初始化上传服务
        OSSUpload.getUpload().init(mActivity, "https://api.guild.example/common/alioss/distribute_token.htm");

        waitDialog = new WaitDialog(mActivity);
        noEnoughDiamondDialog = new NoEnoughDiamondDialog(mActivity);
        checkPayDialog = new CheckPayDialog(mActivity);
        // The password dialog's submit button shares clickListener, which is why the listener also
        // handles R.id.submit.
        checkPayDialog.setSubmitOnClickListener(clickListener);

        // taskId is -1 when the intent carries no "id" extra.
        taskId = getIntent().getIntExtra("id", -1);
        complaineesId = getIntent().getStringExtra("complaineesId");

        confirmTv.setOnClickListener(clickListener);
        addIv.setOnClickListener(clickListener);

        //仲裁路径
        String ossPathArbitration = StringCache.get("OSSPATHARBITRATION");
        if (!TextUtils.isEmpty(ossPathArbitration))
            category = ossPathArbitration;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image:
                    getCompetence();
                    break;
                case R.id.submit:
                    arbitrate();
                    break;
                case R.id.confirm:
                    // The reason is trimmed first, so input made only of whitespace counts as
                    // empty and stops the submission.
                    String reportContent = contentEt.getText().toString().trim();
                    if (TextUtils.isEmpty(reportContent)) {
                        PrintUtil.toastMakeText("仲裁原因还没有写");
                        return;
                    }
                    //检测图片是否还在上传中
                    int count = picLayout.getChildCount();
                    if (count > 1) {
                        for (int i = 0; i < count - 1; i++) {
                            UploadImageView imageView = (UploadImageView) picLayout.getChildAt(i);
                            if (imageView.isUpload()) {
                                PrintUtil.toastMakeText("图片正在上传中");
                                return;
                            }
                        }
                    }

                    // The password dialog opens only once a reason is present and no photo is
                    // still uploading; the request itself waits for that dialog's submit button.
                    checkPayDialog.show();
                    break;
            }
        }
    };

    /**
     * 获取图片权限
     */
    private void getCompetence() {
        int readPermission;
        int writePermission;
        // Storage permissions are requested at runtime only on API 23 and above. Read is requested
        // first and write on a later tap; while either is being requested, this call does not open
        // the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            /**
             * 6.0 需要 动态申请权限
             */
            readPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            writePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{android
                        .Manifest.permission.READ_EXTERNAL_STORAGE}, GRANTED_STORAGE);
            } else if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{android
                        .Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED_STORAGE);
            } else
                toPic();
        } else {
            toPic();
        }
    }

    /**
     * 到相册选择图片
     */
    private void toPic() {
        Intent intent = new Intent(mActivity, PhotoActivity.class);
        // Remaining slots are MAX_PICTURE minus the current photos. For example, one photo makes
        // two children, so 3 - (2 - 1) = 2 more may be picked.
        intent.putExtra("SELECT_PHOTO_NUM", MAX_PICTURE - (picLayout.getChildCount() - 1));
        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves picLayout and the add image unchanged, because data is read
        // only when the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
            if (photos != null && photos.size() >= 1) {
                // Every photo view gets the same fixed size, Window.toPx(90) by Window.toPx(80).
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Window.toPx(90), Window.toPx(80));
                for (Photo photo : photos) {
                    String path = photo.getPhotoPath();
                    UploadImageView imageView = new UploadImageView(mActivity);
                    //开始上传
                    imageView.upload(category, path);
                    imageView.setViewGroup(picLayout);
                    imageView.setOnDeleteListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting a photo frees a slot, so a hidden add image is shown again.
                            if (addIv.getVisibility() == View.GONE) {
                                addIv.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // Inserting at index 0 puts new photos before earlier ones and keeps the
                    // non-photo entry as the last child.
                    picLayout.addView(imageView, 0, params);
                }
            }

            // Three photos make four children, and 3 == 4 - 1, so the add image hides; with fewer
            // photos it stays visible.
            if (MAX_PICTURE == picLayout.getChildCount() - 1) {
                addIv.setVisibility(View.GONE);
            } else {
                addIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 提交仲裁申请
     */
    private void arbitrate() {
        // Collects each photo view's uploaded URL in child order; with no photos the list is
        // empty.
        List<String> aliyunPathList = new ArrayList<>();
        int count = picLayout.getChildCount();
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                UploadImageView imageView = (UploadImageView) picLayout.getChildAt(i);
                aliyunPathList.add(imageView.getImageUrl());
            }
        }

        // The wait dialog covers the request. The password is still read from checkPayDialog after
        // that dialog is dismissed.
        waitDialog.show();
        checkPayDialog.dismiss();

        // Photo URLs are joined by StringUtil.listToStringBySemicolon, and the reason is trimmed
        // again in the same way as at confirm.
        TaskBo.arbitrate(taskId, StringUtil.listToStringBySemicolon(aliyunPathList), contentEt.getText().toString().trim(), complaineesId, checkPayDialog.getPassword(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("已提交仲裁");
                    setResult(RESULT_OK);
                    finish();
                } else if ("40011".equals(result.getRetCode())) {
                    noEnoughDiamondDialog.setNoEnoughGold();
                    noEnoughDiamondDialog.show();
                } else {
                    result.printErrorMsg();
                }
                // The wait dialog is closed in every branch, including after finish on success.
                waitDialog.dismiss();
            }
        });
    }

}
