/*
 * Shows the signed-in user's profile and lets some of its fields be edited. onCreate builds the
 * dialogs and wires every row to one shared click listener. onStart then refreshes the screen each
 * time it becomes visible, using the cached user and two asynchronous server calls: profile
 * details, and authentication status stored in userApprove. Taps are routed by view id to edit
 * screens, dialogs or toasts, and email, sex and birthday can only be set while still empty. Sex,
 * birthday and avatar changes end in updateUserInfo, and the avatar path runs permission check,
 * photo picker, upload, then update.
 */
package com.rallarex.android.zhiyou.control.user.center;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.center.address.AddressActivity;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.dialog.ApprovePassDialog;
import com.rallarex.android.zhiyou.dialog.ApproveRefuseDialog;
import com.rallarex.android.zhiyou.dialog.AuthDialog;
import com.rallarex.android.zhiyou.dialog.DateDialog;
import com.rallarex.android.zhiyou.dialog.SexDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.entity.User;

import java.util.Date;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
    @FindViewById(id = R.id.nickname)
    private TextView nickNameTv;
    @FindViewById(id = R.id.nickname_layout)
    private View nickNameLayout;

    @FindViewById(id = R.id.realname)
    private TextView realnameTv;
    @FindViewById(id = R.id.realname_layout)
    private View realNameLayout;

    @FindViewById(id = R.id.phone)
    private TextView phoneTv;

    @FindViewById(id = R.id.email)
    private TextView emailTv;
    @FindViewById(id = R.id.email_layout)
    private View emailLayout;

    @FindViewById(id = R.id.address_layout)
    private View addressLayout;

    @FindViewById(id = R.id.sex)
    private TextView sexTv;
    @FindViewById(id = R.id.sex_layout)
    private View sexLayout;
    /**
     * Built in onCreate; its selection arrives through sexSelectCallback, which saves the choice
     * and updates the row.
     */
    private SexDialog sexDialog;

    @FindViewById(id = R.id.guild_name)
    private TextView guildNameTv;
    @FindViewById(id = R.id.guild_layout)
    private View guildLayout;

    @FindViewById(id = R.id.category)
    private TextView categoryTv;
    @FindViewById(id = R.id.category_layout)
    private View categoryLayout;

    @FindViewById(id = R.id.birthday)
    private TextView birthdayTv;
    @FindViewById(id = R.id.birthday_layout)
    private View birthdayLayout;
    private DateDialog dateDialog;

    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.head_layout)
    private View headLayout;
    /**
     * Folder name handed to the avatar upload; it is read from StringCache once, when the activity
     * instance is constructed, and falls back to "zhiyou" when the cached value is empty.
     */
    private String category = TextUtils.isEmpty(StringCache.get("OSSPATHAVATAR")) ? "zhiyou" : StringCache.get("OSSPATHAVATAR");

    private AuthDialog authDialog;

    @FindViewById(id = R.id.progress)
    private TextView progressTv;

    @FindViewById(id = R.id.authentication)
    private TextView authenticationTv;
    @FindViewById(id = R.id.authentication_hint)
    private TextView authenticationHintTv;
    @FindViewById(id = R.id.authentication_layout)
    private View authenticationLayout;
    @FindViewById(id = R.id.authentication_arrow)
    private ImageView authenticationArrowIv;

    private ApprovePassDialog approvePassDialog;
    private ApproveRefuseDialog approveRefuseDialog;
    /**
     * Authentication status string set by checkAuthentication's callback; it stays null until that
     * reply arrives, and null matches none of the statuses the click handler tests.
     */
    private String userApprove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // The uploader is initialised here, before any upload request in onActivityResult.
        OSSUpload.getUpload().init(mActivity, "http://api.appserver.example/common/alioss/distribute_token.htm");
        sexDialog = new SexDialog(mActivity);
        dateDialog = new DateDialog(mActivity);
        authDialog = new AuthDialog(mActivity);

        approvePassDialog = new ApprovePassDialog(mActivity);
        approveRefuseDialog = new ApproveRefuseDialog(mActivity);

        dateDialog.setDateConfirmListener(dateConfirmListener, 1, 1);

        sexDialog.setSelectCallback(sexSelectCallback);

        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The layout stays disabled until checkAuthentication's callback sees a status other than
        // toaudit and re-enables it, so taps before the status arrives do nothing.
        authenticationLayout.setEnabled(false);
        // checkAuthentication and personalCenter both return asynchronously, so their callbacks
        // may fill the screen in either order.
        checkAuthentication();

        personalCenter();

        // The remaining fields come from the locally cached user, so they show at once without
        // waiting for the server.
        User user = UserCache.getUser();
        String mobileNo = user.getMobileNo();
        // Masks the middle digits, keeping the first three characters and everything from index 7
        // on; for example 13812345678 becomes 138****5678. The number must be at least 7
        // characters long for substring(7).
        phoneTv.setText(mobileNo.substring(0, 3) + "****" + mobileNo.substring(7));

        String sex = user.getSex();
        if(!TextUtils.isEmpty(sex)) {
            // Only the exact value "male" shows 男; any other non-empty value shows 女.
            sexTv.setText(("male".equals(sex)) ? "男" : "女");
        }

        if(!TextUtils.isEmpty(user.getAvatarUrl())){
            GeekBitmap.display(headIv,user.getAvatarUrl());
        }else {
            // With no avatar URL a default head is chosen by sex, and only "female" picks the
            // female image, so an empty sex gets the male one.
            headIv.setBackgroundResource("female".equals(sex) ? R.mipmap.ic_default_head_female : R.mipmap.ic_default_head_male);
        }

        String industryName = user.getIndustryName();
        String functionName = user.getFunctionName();
        // For example, industry "IT" with no function shows "IT", and with function "Dev" shows
        // "IT/Dev".
        if(TextUtils.isEmpty(functionName)) {
            categoryTv.setText(industryName);
        }else {
            categoryTv.setText(industryName+"/"+ functionName);
        }

        birthdayTv.setText(user.getBirthday());
    }

    private  void personalCenter(){
        // The wait dialog is dismissed at the end of the callback on both the success and error
        // branches.
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        UserBo.personalCenter(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    Map<String, String> data = result.getMapStr();
                    nickNameTv.setText(data.get("nickName"));
                    emailTv.setText(data.get("email"));
                    if(!TextUtils.isEmpty(data.get("companyName"))){
                        // The guild name is written only when non-empty, so an empty text view
                        // later means "no guild" for the guild row's tap check.
                        guildNameTv.setText(data.get("companyName") + "  ");
                    }
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Every row shares onClickListener, which tells them apart by view id.
     */
    private void initListener(){
        nickNameLayout.setOnClickListener(onClickListener);
        realNameLayout.setOnClickListener(onClickListener);
        emailLayout.setOnClickListener(onClickListener);
        addressLayout.setOnClickListener(onClickListener);
        sexLayout.setOnClickListener(onClickListener);
        guildLayout.setOnClickListener(onClickListener);
        categoryLayout.setOnClickListener(onClickListener);
        birthdayLayout.setOnClickListener(onClickListener);
        headLayout.setOnClickListener(onClickListener);
        authenticationLayout.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh Intent is built for each tap, but only the branches that open a screen use
            // it.
            Intent intent = new Intent();
            switch (v.getId()){
                case R.id.nickname_layout:
                    intent.setClass(mActivity, UpdateUserInfoActivity.class);
                    intent.putExtra("TITLE","昵称");
                    startActivity(intent);
                    break;
                case R.id.realname_layout:
                    // The real-name row opens the auth dialog only when the user has not applied
                    // or was refused; in every other state, including a status not yet loaded, it
                    // shows a toast.
                    if("notapprove".equals(userApprove) || "notthrough".equals(userApprove)){
                        authDialog.show();
                    }else{
                        PrintUtil.toastMakeText("真实姓名不可以修改");
                    }
                    break;
                case R.id.email_layout:
                    // Email can be set once: an empty field opens the edit screen, and a filled
                    // one only shows a toast.
                    if(!TextUtils.isEmpty(emailTv.getText().toString())){
                        PrintUtil.toastMakeText("用户邮箱不可以修改");
                    }else {
                        intent.setClass(mActivity, UpdateUserInfoActivity.class);
                        intent.putExtra("TITLE","邮箱");
                        startActivity(intent);
                    }
                    break;
                case R.id.sex_layout:
                    if(!TextUtils.isEmpty(sexTv.getText().toString())){
                        PrintUtil.toastMakeText("用户性别不可以修改");
                    }else {
                        sexDialog.show();
                    }
                    break;
                case R.id.birthday_layout:
                    // Birthday is checked against the cached user, not the text view, because the
                    // date listener writes the text before the server accepts it.
                    if(!TextUtils.isEmpty(UserCache.getUser().getBirthday())){
                        PrintUtil.toastMakeText("用户生日不可以修改");
                    }else {
                        dateDialog.show();
                    }
                    break;
                case R.id.address_layout:
                    intent.setClass(mActivity,AddressActivity.class);
                    startActivity(intent);
                    break;
                case R.id.head_layout:
                    getCompetence();
                    break;
                case R.id.category_layout:
                    intent.setClass(mActivity, UserCategoryActivity.class);
                    // The current category text is passed along as a hint for the selection
                    // screen.
                    intent.putExtra("HINT",categoryTv.getText().toString());
                    startActivity(intent);
                    break;
                case R.id.guild_layout:
                    // An empty guild text means personalCenter returned no company name, or has
                    // not replied yet.
                    if(TextUtils.isEmpty(guildNameTv.getText().toString())){
                        PrintUtil.toastMakeText("您还没有公会");
                    }else{
                        intent.setClass(mActivity, UserGuildDetailActivity.class);
                        startActivity(intent);
                    }
                    break;
                // The three statuses are distinct values, so at most one of these independent
                // checks fires; toaudit or an unknown status does nothing here.
                case R.id.authentication_layout:
                    if("notapprove".equals(userApprove)){
                        intent.setClass(mActivity,AuthenticationActivity.class);
                        startActivity(intent);
                    }
                    if("notthrough".equals(userApprove)){
                        approveRefuseDialog.show();
                    }
                    if("havebeenthrough".equals(userApprove)){
                        approvePassDialog.show();
                    }
                    break;
            }
        }
    };

    private void getCompetence(){
        // Below API 23 storage permissions are granted at install time, so the picker opens
        // directly.
        int currentapi=Build.VERSION.SDK_INT;
        if (currentapi >= 23) {
            int readStoragePermiss=checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeStoragePermiss=checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // A missing read permission is requested first; write is requested once read is granted.
            if(readStoragePermiss!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        GRANTED_STORAGE);//自定义的code
            }else if(writeStoragePermiss!=PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        GRANTED_STORAGE);//自定义的code
            }else{
                toPic();
            }
        } else {
            toPic();
        }
    }

    private void toPic() {
        Intent intent = new Intent(mActivity, PhotoActivity.class);
        // Equal X and Y ratios ask PhotoActivity for a square crop.
        intent.putExtra("CROP_PHTOT", true);
        intent.putExtra("RATIO_X", 50);
        intent.putExtra("RATIO_Y", 50);
        // Request code 1 is the only one started for a result here, and onActivityResult acts on
        // any request code that returns RESULT_OK.
        startActivityForResult(intent, 1);
    }
    /**
     * One request code covers both the read and the write permission requests, so the result
     * handler cannot tell them apart.
     */
    private static int GRANTED_STORAGE=33;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull  int[] grantResults) {
        if (requestCode == GRANTED_STORAGE) {
            // Only the first result is checked, which is enough because each request names a
            // single permission; a grant opens the picker without re-checking the other
            // permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toPic();
            } else {
               PrintUtil.toastMakeText("您没有允许读取图库的权限");
            }
        }
    }

    private SexDialog.SexSelectCallback sexSelectCallback = new SexDialog.SexSelectCallback() {
        @Override
        public void sexSelect(String sex) {
            // Any value other than 男 is saved as "female". The text view is updated right away,
            // while the cached user changes only when the server accepts.
            if("男".equals(sex)){
                updateUserInfo("male",null,null);
                sexTv.setText("男");
            }else{
                updateUserInfo("female",null,null);
                sexTv.setText("女");
            }
            // The default head is swapped only when the user has no custom avatar, so an uploaded
            // photo is left in place.
            if(UserCache.getUser() != null){

                if(TextUtils.isEmpty(UserCache.getUser().getAvatarUrl())){
                    if("男".equals(sex)){
                        headIv.setBackgroundResource(R.mipmap.ic_default_head_male);
                    }else{
                        headIv.setBackgroundResource(R.mipmap.ic_default_head_female);
                    }
                }
            }
        }
    };

    private DateDialog.DateConfirmListener dateConfirmListener = new DateDialog.DateConfirmListener() {
        @Override
        public void confirm(String date,String month, String day) {
            birthdayTv.setText(date);
            // Compares the chosen day with now; for example, choosing 2099-01-01 shows the failure
            // toast and sends nothing to the server.
            Date curDate = new Date(System.currentTimeMillis());
            Date stratDate = TimeUtil.parseDate("yyyy-MM-dd", date);
            if (stratDate.getTime() > curDate.getTime()) {
                PrintUtil.toastMakeText("生日修改失败,出生日期不能大于当前时间");
            }else{
                updateUserInfo(null, null, date);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // PhotoActivity returns the chosen, cropped image as a serialized Photo under the
            // "PHOTO" extra.
            final Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            if (photo != null) {
                final String imagePath = photo.getPhotoPath();
                headIv.post(new Runnable() {
                    @Override
                    public void run() {
                        GeekBitmap.display(headIv, "file://" + imagePath);
                    }
                });
                OSSUpload.getUpload().request(category, imagePath, ossUploadCallbac);
            }
        }
    }

    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(final long currentSize, final long totalSize, int pct) {
            // Posting through headIv runs the body on the main thread, where views may be updated.
            headIv.post(new Runnable() {
                @Override
                public void run() {
                    // The percentage is computed in long arithmetic before the cast; for example
                    // 512000 of 2048000 bytes gives 25. totalSize must be non-zero.
                    int progress = (int) (currentSize * 100 / totalSize);
                    progressTv.setText(progress+"%");
                }
            });
        }

        @Override
        public void onSuccess(final String fileUrl) {
            headIv.post(new Runnable() {
                @Override
                public void run() {
                    // The uploaded file's URL is saved as the avatar; the success toast and the
                    // cleared progress text come from updateUserInfo's callback.
                    updateUserInfo(null,fileUrl, null);
                }
            });
        }

        @Override
        public void onFailure() {
            headIv.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.toastMakeText("上传头像失败");
                }
            });
        }
    };

    /**
     * Sends one profile change to the server, with null for each field not being changed. On
     * success, only the non-empty arguments are written into the cached user, which is then stored
     * again.
     */
    private void updateUserInfo(final String sex, final String head,final String birthday){
        // UserBo.updateUser takes head first, then birthday, two unused slots and sex last, which
        // differs from this method's own parameter order.
        UserBo.updateUser(head,birthday,null,null,sex,new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    User user = UserCache.getUser();
                    if(!TextUtils.isEmpty(sex)) {
                        user.setSex(sex);
                    }
                    if(!TextUtils.isEmpty(head)) {
                        progressTv.setText("");
                        PrintUtil.toastMakeText("上传头像成功");
                        // The cached avatar URL is taken from the server reply's data, not from
                        // the uploaded file URL passed in as head.
                        user.setAvatarUrl(result.getData());
                    }
                    if(!TextUtils.isEmpty(birthday)) {
                        user.setBirthday(birthday);
                    }
                    // Storing the user again makes onStart and the birthday check see the new
                    // values next time.
                    UserCache.putUser(user);
                }else{
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Loads the real name and authentication status, and restyles the authentication row to match.
     * Nothing on screen changes when the call fails.
     */
    private void checkAuthentication(){
        UserBo.checkAuthentication(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    Map<String, String> map = result.getMapStr();
                    //userApprove: 是否通过
                    //realName:姓名
                    realnameTv.setText(map.get("realName"));
                    userApprove = map.get("userApprove");
                    // Known statuses are toaudit, havebeenthrough and notthrough. Each one hides
                    // the arrow; only toaudit disables the row. Anything else, including notapprove or
                    // a missing value, enables the row so the user can start authentication.
                    if("toaudit".equals(userApprove)){
                        authenticationLayout.setEnabled(false);
                        authenticationArrowIv.setVisibility(View.GONE);
                        authenticationTv.setText("审核中");
                        authenticationHintTv.setTextColor(Color.parseColor("#c0c9cc"));
                    }else if("havebeenthrough".equals(userApprove)){
                        authenticationLayout.setEnabled(true);
                        authenticationArrowIv.setVisibility(View.GONE);
                        authenticationTv.setText("已认证");
                        authenticationHintTv.setTextColor(Color.parseColor("#c0c9cc"));
                    }else if("notthrough".equals(userApprove)){
                        authenticationLayout.setEnabled(true);
                        authenticationArrowIv.setVisibility(View.GONE);
                        authenticationTv.setText("未通过");
                        authenticationTv.setTextColor(Color.parseColor("#09abe6"));
                        authenticationHintTv.setTextColor(Color.parseColor("#c0c9cc"));
                        // The refusal reason is given to the refuse dialog now, so it is ready
                        // when the authentication row is tapped.
                        approveRefuseDialog.setCause(map.get("approveRemark"));
                    }else {
                        authenticationLayout.setEnabled(true);
                        authenticationTv.setText("");
                        authenticationArrowIv.setVisibility(View.VISIBLE);
                        authenticationHintTv.setTextColor(Color.parseColor("#303233"));
                    }
                }
            }
        });
    }
}
