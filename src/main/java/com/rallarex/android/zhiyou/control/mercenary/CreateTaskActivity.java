/*
 * Builds the form for publishing a paid task: category, title, per-unit reward, quantity,
 * standard, description, deadline, location and up to six pictures. onCreate sets up the picture
 * uploader, wires the dialogs and listeners, and then prefills the form from a JSON "data" extra
 * or from category extras. Publishing takes a fixed chain of calls. The confirm click runs
 * queryPrice, which validates the fields, checks for a pay password and fetches the total price
 * into a confirmation dialog. That dialog's password callback runs release, which posts the task.
 * A successful release opens the share dialog, and dismissing it opens the task screen. queryPrice
 * stores the form values in fields that release later sends, so release depends on queryPrice
 * having run first.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.integrationsdk.lib.BaiduLocationActivity;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.socialize.UMShareAPI;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.TaskBo;
import com.rallarex.android.zhiyou.bo.UserBo;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.AuthenticationActivity;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.dialog.AnimDialog;
import com.rallarex.android.zhiyou.dialog.ConfirmDialog;
import com.rallarex.android.zhiyou.dialog.DateDialog;
import com.rallarex.android.zhiyou.dialog.GuideDialog;
import com.rallarex.android.zhiyou.dialog.NoEnoughDiamondDialog;
import com.rallarex.android.zhiyou.dialog.ShareDialog;
import com.rallarex.android.zhiyou.dialog.TaskCreateidentifyDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeDialog;
import com.rallarex.android.zhiyou.dialog.UpgradeLevelDialog;
import com.rallarex.android.zhiyou.dialog.WaitDialog;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.entity.TaskPicForm;
import com.rallarex.android.zhiyou.util.Constant;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.util.StringUtil;
import com.rallarex.android.zhiyou.views.UploadImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布任务界面
 */
public class CreateTaskActivity extends BaseActivity {
    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private static final int SELECT_PHOTO = 21;
    /**
     * Request code passed with the storage permission request in getCompetence.
     */
    private static int GRANTED_STORAGE=33;

    // 上传按钮
    @FindViewById(id = R.id.image)
    private ImageView addIv;

    // 用于盛放照片的布局
    @FindViewById(id = R.id.pic_layout)
    private GridLayout picLayout;

    // 金额
    @FindViewById(id = R.id.amount)
    private EditText amountEt;

    // 需求
    @FindViewById(id = R.id.need_number)
    private EditText needNumberEt;

    // 总价
    @FindViewById(id = R.id.diamond)
    private TextView diamondTv;

    // 发布
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    // 类别
    @FindViewById(id = R.id.type)
    private TextView typeTv;

    //标题
    @FindViewById(id = R.id.title)
    private EditText titleEt;

    // 时间
    @FindViewById(id = R.id.select_time)
    private TextView selectTimeTv;

    // 标准
    @FindViewById(id = R.id.standard)
    private EditText standardEt;

    // 描述
    @FindViewById(id = R.id.description)
    private EditText descriptionEt;

    // 滚动视图
    @FindViewById(id = R.id.scroll_view)
    private ScrollView scrollView;

    // 用于分享
    private ShareDialog shareDialog;

    // 最多图片数
    private int MAX_PICTURE = 6;

    // 图片列表
    private List<Photo> photoList = new ArrayList<>();

    // 等待框
    private WaitDialog waitDialog;

    // 确认发布框
    private TaskCreateidentifyDialog createidentifyDialog;

    // 金额提醒框
    private NoEnoughDiamondDialog noEnoughDiamondDialog;

    // 阿里云的路径
    private String category = "zhiyou";

    // 所有的人接单选中
    @FindViewById(id = R.id.all_rb)
    private RadioButton allRb;

    // 专会所接单选中
    @FindViewById(id = R.id.guild_rb)
    private RadioButton guildRb;

    // 接单范围
    @FindViewById(id = R.id.face)
    private RadioGroup faceRg;

    // 职友会提醒
    private GuideDialog guideDialog;

    // 动画框
    private AnimDialog animDialog;

    // 时间选择对话框
    private DateDialog dateDialog;

    // 升级对话框
    private UpgradeDialog upgradeDialog;

    //升级成功对话框
    private UpgradeLevelDialog mUpgradeLevelDialog;

    // 农友提交的一级种类（工作or生活）
    private String firstCategory;

    // 农友提交的二级种类（具体的工种）
    private String secondCategory;

    // 截止时间
    private String endTime;

    // 悬赏金额
    private String amountStr;

    // 需求
    private String numberStr;

    // 标题
    private String title;

    // 农友填写的标准
    private String standrad;

    /**
     * Description text, stored by queryPrice and later sent and shared by release.
     */
    private String description;

    /**
     * Stays 0.0 until a location result arrives in requestData.
     */
    private double latitude;// 纬度

    /**
     * Stays 0.0 until a location result arrives in requestData.
     */
    private double longitude;// 经度

    @FindViewById(id = R.id.address)
    private TextView addressTv;

    /**
     * Read back from addressTv in queryPrice, so it holds whatever text the address view shows at
     * that moment.
     */
    private String address;

    /**
     * Position into the Constant category arrays, taken from the "secoedCategory" extra with a
     * default of 0.
     */
    private int index;

    /**
     * Set from the "id" in a successful addTask reply and passed to GuildTaskActivity when the
     * share dialog closes.
     */
    private String taskId;

    /**
     * Always set to "份" inside release just before it is sent.
     */
    private String unit;

    /**
     * Shared by the no-pay-password and setNoGold cases in queryPrice and release.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_create);

        // The uploader must be initialised with its token endpoint before any
        // UploadImageView.upload call runs in onActivityResult.
        OSSUpload.getUpload().init(mActivity, "https://api.taskapp.example/common/alioss/distribute_token.htm");

        initView();

        initType();
    }

    // 初始化布局
    private void initView() {

        // Shows the publish guide only while the cached mask is "0". The mask is flipped to "1" at
        // once so later visits skip the guide, and update() reports the mask change.
        if ("0".equals(StringCache.get("MASK_PUBLISHTASK"))) {
            StringCache.put("MASK_PUBLISHTASK", "1");
            guideDialog = new GuideDialog(mActivity);
            guideDialog.setGuideIv(R.mipmap.bg_guide_create);
            guideDialog.show();

            update();
        }

        animDialog = new AnimDialog(mActivity);

        mUpgradeLevelDialog = new UpgradeLevelDialog(mActivity);
        upgradeDialog = new UpgradeDialog(mActivity);

        createidentifyDialog = new TaskCreateidentifyDialog(mActivity);
        createidentifyDialog.setReleaseTaskListener(taskListener);

        shareDialog = new ShareDialog(mActivity);
        // Same level handling as the publish reply: an empty level just closes the dialog, "F"
        // shows the level-up dialog, and any other value is passed to the upgrade dialog.
        shareDialog.setShareSuccessListener(new ShareDialog.ShareSuccessListener() {
            @Override
            public void success(String level) {
                if (TextUtils.isEmpty(level)) {
                    shareDialog.dismiss();
                } else {
                    if ("F".equals(level)) {
                        mUpgradeLevelDialog.show();
                    } else {
                        upgradeDialog.setLevel(level);
                        upgradeDialog.show();
                    }
                }
            }
        });
        // Any dismissal moves on to the task screen and closes this form. The share dialog is only
        // shown after a successful addTask, which has already stored taskId.
        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 跳转
                Intent intent = new Intent(mActivity, GuildTaskActivity.class);
                intent.putExtra("taskId", taskId);
                startActivity(intent);
                finish();
            }
        });

        dateDialog=new DateDialog(mActivity);
        // The chosen date reaches endTime through confirmListener.
        dateDialog.setDateConfirmListener(confirmListener);

        waitDialog=new WaitDialog(mActivity);

        noEnoughDiamondDialog=new NoEnoughDiamondDialog(mActivity);

        confirmDialog=new ConfirmDialog(mActivity);

        ((RadioButton)faceRg.getChildAt(0)).setChecked(true);

        // All clicks go through clickListener, which branches on the view id.
        addIv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);
        selectTimeTv.setOnClickListener(clickListener);
        scrollView.setOnClickListener(clickListener);
        addressTv.setOnClickListener(clickListener);

        // 监听金额
        amountEt.addTextChangedListener(textWatcher);
        // 监听需求
        needNumberEt.addTextChangedListener(textWatcher);
    }

    private void update() {
        // Called only the first time the guide is shown.
        UserBo.updateUserMask("publishtask");
    }

    // 初始化编号
    private void initType() {
        // When a "data" JSON string is present, every field is filled from its map. Otherwise only
        // the category is set from the other extras.
        String dataStr=getIntent().getStringExtra("data");

        if(!TextUtils.isEmpty(dataStr)){
           Map<String,String> map= JSONUtil.getMapStr(dataStr);
            firstCategory=map.get("firstCategory");
            secondCategory=map.get("secondCategory");
            typeTv.setText(map.get("firstCategoryName")+map.get("secondCategoryName"));
            titleEt.setText(map.get("taskTitle"));
            // The prefilled form selects allRb instead of the default first radio button.
            allRb.setChecked(true);

            // 悬赏金额
            String rewardDiamond=map.get("rewardDiamond");

            // 需求数
            String needNumber=map.get("needNumber");

            // 需求数
            int number=Integer.parseInt(needNumber);

            // 除去.00
            if(rewardDiamond.endsWith(".00")){
                // Drops a trailing ".00" so parseInt can read the reward. For example, "20.00"
                // becomes "20".
                rewardDiamond=rewardDiamond.replace(".00","");
            }
            // 悬赏金额
            int amount=Integer.parseInt(rewardDiamond);

            amountEt.setText(rewardDiamond);

            needNumberEt.setText(needNumber);

            // Prefilled total is the reward times the quantity. For example, 20 × 5 shows "100".
            int total=number*amount;

            diamondTv.setText(total+"");

            standardEt.setText(map.get("standard"));

            descriptionEt.setText(map.get("description"));

            // 图片
            String taskPicFormStr=map.get("taskPicForm");

            if(!TextUtils.isEmpty(taskPicFormStr)){
              // The picture list is itself a JSON string nested inside the data map.
              List<TaskPicForm> taskPicFormList=JSONUtil.getListObj(taskPicFormStr,TaskPicForm.class);

              int size=taskPicFormList.size();

                if(taskPicFormList!=null&&size>0){

                    // With exactly six pictures the form is full, so the add button is hidden.
                    if(MAX_PICTURE==size){
                        addIv.setVisibility(View.GONE);
                    }

                    for(int i=0;i<size;i++) {
                        TaskPicForm taskPicForm=taskPicFormList.get(i);

                        // 图片
                        ViewGroup.LayoutParams chatParams = new ViewGroup.LayoutParams(Window.toPx(90), Window.toPx(90));

                        UploadImageView imageView=new UploadImageView(mActivity);
                        // Existing pictures are displayed from their stored paths and are not
                        // uploaded again.
                        imageView.show(taskPicForm.getWholePath(),taskPicForm.getShortPath());

                        imageView.setViewGroup(picLayout);
                        // Deleting a picture frees a slot, so the add button is shown again if it
                        // was hidden.
                        imageView.setOnDeleteListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(addIv.getVisibility()==View.GONE){
                                    addIv.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // 添加
                        picLayout.addView(imageView, 0, chatParams);

                    }
                }
            }
        // 初始化
        } else {
            firstCategory = getIntent().getStringExtra("firstCategory");
            index = getIntent().getIntExtra("secoedCategory", 0);

            // "22" takes the id and text from the workIds/workTexts arrays and "23" from
            // lifeIds/lifeTexts. Any other value leaves secondCategory null and the type label
            // unchanged.
            if ("22".equals(firstCategory)) {

                // 二级目录
                secondCategory = Constant.workIds[index];

                typeTv.setText(Constant.workTexts[index]);
                typeTv.setBackgroundResource(R.drawable.shape_textview3);


            } else if ("23".equals(firstCategory)) {

                // 二级目录
                secondCategory = Constant.lifeIds[index];

                typeTv.setText(Constant.lifeTexts[index]);
                typeTv.setBackgroundResource(R.drawable.shape_textview1);
            }
        }

        // The upload folder defaults to "zhiyou" and is replaced by the cached OSSPATHTASK value
        // whenever that value is non-empty.
        String categoryCache = StringCache.get("OSSPATHTASK");
        if (!TextUtils.isEmpty(categoryCache)) {
            category = categoryCache;
        }
    }

    private void chooseAddress() {
        Intent intent = new Intent(mActivity, BaiduLocationActivity.class);
        // 726 is matched by the case in onActivityResult that calls requestData.
        startActivityForResult(intent, 726);
    }

    private void requestData(Intent data) {
        // Reads the picked point stored under "LOCATION". Its coordinates go into the fields sent
        // by release, and its name goes into addressTv, where queryPrice later reads the address.
        PoiInfo info = data.getParcelableExtra("LOCATION");

        latitude = info.location.latitude;// 纬度

        longitude = info.location.longitude;// 经度

        addressTv.setText(info.name);
    }

    // 跳转到图片
    private void getCompetence() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 on, storage access is checked at runtime. If either permission is
            // missing, both are requested together with GRANTED_STORAGE and the picker is not
            // opened yet.
            int sdPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int sdMdPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (sdPermission != PackageManager.PERMISSION_GRANTED || sdMdPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED_STORAGE);
            } else {
                if(sdMdPermission != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, GRANTED_STORAGE);
                }else {
                    toPic();
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so the picker opens directly.
            toPic();
        }

    }

    // 去相册
    private void toPic() {
        Intent intent = new Intent(mActivity, PhotoActivity.class);

        // 最大照片-已添加的照片
        int num = MAX_PICTURE - (picLayout.getChildCount() - 1);
        // Asks for only as many photos as there are free slots. Every child of picLayout except
        // the last is a picture, because pictures are inserted at index 0. For example, 3 children
        // means 2 pictures, so num = 6 − 2 = 4.
        intent.putExtra("SELECT_PHOTO_NUM", num);

        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the share SDK first, before the result code is checked, so its
        // login and share callbacks still arrive.
        UMShareAPI.get(CreateTaskActivity.this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // 选择相册
                case SELECT_PHOTO:

                    // 获取图片集
                    List<Photo> photoList= (List<Photo>) data.getSerializableExtra("PHOTOS");

                    // Each chosen photo becomes an UploadImageView that starts uploading at once
                    // into the category folder. It is inserted at index 0, which keeps the last
                    // child in last place.
                    if(photoList!=null&&photoList.size()>=1) {

                        // 图片
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Window.toPx(90), Window.toPx(90));

                        for(Photo photo:photoList){

                            String path=photo.getPhotoPath();

                            final UploadImageView imageView=new UploadImageView(mActivity);

                            imageView.upload(category,path);

                            imageView.setViewGroup(picLayout);
                            imageView.setOnDeleteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(addIv.getVisibility()==View.GONE){
                                        addIv.setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                            // 添加
                            picLayout.addView(imageView, 0, layoutParams);
                        }
                        // Keeps a running record of the photos chosen so far. The submitted URLs
                        // are read from the views instead.
                        this.photoList.addAll(photoList);
                    }

                    // 如果超出数量就取消上传图片按钮
                    if (MAX_PICTURE == picLayout.getChildCount() - 1) {
                        // The child count minus one gives the picture count. For example, 7
                        // children means 6 pictures, which hides the add button. Any lower count
                        // shows it.
                        addIv.setVisibility(View.GONE);
                    } else {
                        addIv.setVisibility(View.VISIBLE);
                    }
                    break;

                case 726:
                    // The location picker's result.
                    requestData(data);
                    break;

                default:
                    // Other successful results are passed on to the share dialog.
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }

    // 点击一些有用的东西
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // 上传图片
                case R.id.image:
                    // Checks permissions before opening the picker.
                    getCompetence();
                    break;

                // 查询价格
                case R.id.confirm:

                    // Starts the publish chain: validate, check the pay password, then query the
                    // total price.
                    queryPrice();

                    break;

                case R.id.select_time:

                    dateDialog.show();

                    break;

                case R.id.address:
                    chooseAddress();
                    break;
            }
        }
    };

    /**
     * Called only from the confirmation dialog with the entered password. Every field it sends
     * except the picture list, the range and the location was stored by queryPrice.
     */
    private void release(String screatPasswordStr) {

        List<String> picPathList=new ArrayList<>();

        // 获取上传控件
        int childNum = picLayout.getChildCount();
        // 从中获取路径
        UploadImageView image;
        if (childNum > 1) {
            // Skips the last child and collects every picture's uploaded URL. The URLs are joined
            // with semicolons for the request.
            for (int i=0;i<childNum-1;i++) {
                image= (UploadImageView) picLayout.getChildAt(i);
                picPathList.add(image.getImageUrl());
            }
        }

        // If the first radio button is checked the range is "guild", otherwise it is "all".
        RadioButton radioButton= (RadioButton) faceRg.getChildAt(0);

        // 接单范围
        String isGuild=radioButton.isChecked()?"guild":"all";

        // 单位
        unit="份";

        TaskBo.addTask(firstCategory, secondCategory, title, amountStr, isGuild,
                description, StringUtil.listToStringBySemicolon(picPathList), endTime, screatPasswordStr,
                numberStr, standrad, latitude, longitude, address,unit,new NewResultCallBack() {

                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){

                            // The reply map supplies the new task id, an optional experience
                            // message and optional level tips.
                            Map<String,String> infoMap=result.getMapStr();

                            // 传递给职友会
                            taskId=infoMap.get("id");

                            String exProfit=infoMap.get("experienceValueMsg");

                            // 有经验
                            if(!TextUtils.isEmpty(exProfit)){

                                // 提示
                                PrintUtil.toastMakeText(exProfit);

                                // 提示
                                animDialog.setMercenaryEx(StringUtil.getNumStr(exProfit));
                                animDialog.show();
                            }

                            shareDialog.setCreateTaskSuccess();
                            // The share link is built from the new task id, and the same title and
                            // description are shared.
                            shareDialog.setShareData(title,description,null,"http://api.taskapp.example/task/share.htm?id="+infoMap.get("id"));
                            shareDialog.show();

                            // 升级
                            String levelStr=infoMap.get("mercenaryUpdateTips");
                            // Same rule as the share listener: "F" shows the level-up dialog, and
                            // any other non-empty value shows the upgrade dialog with that level.
                            if(!TextUtils.isEmpty(levelStr)){

                                // 升级
                                if ("F".equals(levelStr)) {
                                    mUpgradeLevelDialog.show();
                                } else {
                                    upgradeDialog.setLevel(levelStr);
                                    upgradeDialog.show();
                                }
                            }

                        }else{

                            // 没有支付密码
                            if("40014".equals(result.getRetCode())){
                                confirmDialog.setNoPayPassword();
                                confirmDialog.show();
                            // 金额没有那么多
                            }else if("40011".equals(result.getRetCode())){
                                noEnoughDiamondDialog.show();
                            // 需要实名验证
                            }else if("40016".equals(result.getRetCode())){
                                startActivity(new Intent(mActivity, AuthenticationActivity.class));
                            }else if("40015".equals(result.getRetCode())){
                                confirmDialog.setNoGold();
                                confirmDialog.show();
                            }else{
                                result.printErrorMsg();
                            }
                        }

                        // Runs after both the success and the failure branches.
                        waitDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Stores the form values for release, then runs the checks in order. The first failing check
     * shows a toast and stops.
     */
    private void queryPrice() {

        // 标题
        title=titleEt.getText().toString();

        // 发布数量
        numberStr =needNumberEt.getText().toString();

        // 金额
        amountStr=amountEt.getText().toString();

        // 描述
        description=descriptionEt.getText().toString();

        // 标题没有内容
        if(TextUtils.isEmpty(title)){
            PrintUtil.toastMakeText("标题没有写");
        // 棒赏金钱没有赋值
        }else if(TextUtils.isEmpty(amountStr)
                ||Integer.parseInt(amountStr)==0){
            // Zero is rejected here. A small nonzero reward such as "5" passes this check and is
            // rejected by the minimum check below.
            PrintUtil.toastMakeText("悬赏金额没有写");

            // 需求数量没有数量
        }else if(TextUtils.isEmpty(numberStr)){
            PrintUtil.toastMakeText("需求没有写");

            // 需要为0
        }else if(Integer.parseInt(numberStr)==0){
            PrintUtil.toastMakeText("需求数量不得小于0");

            // 判断是否小于 最小悬赏
        }else if(Integer.parseInt(amountStr)<10){
            // Each unit must be worth at least 10. For example, 9 is rejected and 10 is accepted.
            PrintUtil.toastMakeText("单个奖励不得少于10职钻");

        }
        // 描述
        else if(TextUtils.isEmpty(description)){
            PrintUtil.toastMakeText("描述没有写");

            // 截至日期
        }else if(TextUtils.isEmpty(endTime)){
            PrintUtil.toastMakeText("截止时间还没有选择");

        }else {

            // 检查图片是否还在上传
            int childNum = picLayout.getChildCount();


            // Publishing is refused while any picture view still reports an upload in progress.
            // Only the children before the last one are checked.
            if(childNum>1){
                UploadImageView image;
                for (int i = 0; i < childNum - 1; i++) {
                    image = (UploadImageView)picLayout.getChildAt(i);
                    if(image.isUpload()){
                        PrintUtil.toastMakeText("图片正在上传中");
                        return;
                    }
                }
            }

            // 标准
            standrad = standardEt.getText().toString();

            // The standard and address are read only after the earlier checks and uploads pass.
            if (TextUtils.isEmpty(standrad)) {
                PrintUtil.toastMakeText("标准没有写");
            } else {

                address = addressTv.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    PrintUtil.toastMakeText("地址没有选");
                } else {

                    // Asks whether a pay password exists. Reply data of "0" continues to the price
                    // query, and any other data shows the no-pay-password prompt.
                    UserBo.checkPayPassword(new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if(result.isSuccess()){

                                String isHasPayPassword=result.getData();

                                // 有密码
                                if("0".equals(isHasPayPassword)){

                                    // The quantity and per-unit reward are sent as ints so the
                                    // total can be computed. The reply map fills the confirmation
                                    // dialog, whose callback then calls release.
                                    TaskBo.queryTotalPrice(Integer.parseInt(numberStr), Integer.parseInt(amountStr), new NewResultCallBack() {
                                        @Override
                                        public void onResultSuccess(int what, Result result) {

                                            if(result.isSuccess()){

                                                // 查询总价
                                                Map<String,String> map=result.getMapStr();

                                                createidentifyDialog.setData(map);
                                                createidentifyDialog.show();

                                            }else{
                                                result.printErrorMsg();
                                            }

                                        }
                                    });
                                }else{
                                    confirmDialog.setNoPayPassword();
                                    confirmDialog.show();
                                }
                            }else{
                                result.printErrorMsg();
                            }

                        }
                    });


                }
            }
        }

    }

    // 监测输入
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Recomputes the total from both fields on every keystroke, whichever field changed. For
        // example, a reward of 12 and a quantity of 3 shows "36". If either field is empty, the
        // total is cleared.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 需求数量
            String number = needNumberEt.getText().toString();

            // 金额
            String amount = amountEt.getText().toString();

            if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(number)) {
                int tempAmount = Integer.parseInt(amount);
                int tempNumber = Integer.parseInt(number);

                int total = tempAmount * tempNumber;

                diamondTv.setText(total + "");

            } else {
                diamondTv.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 取消键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity hide the soft keyboard while a view has focus, then
        // normal handling continues.
        if (getCurrentFocus() != null) {
            SoftUtil.hideKeyboard(mActivity);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives the password typed into the confirmation dialog and publishes with it.
     */
    private TaskCreateidentifyDialog.ReleaseTaskListener taskListener=new TaskCreateidentifyDialog.ReleaseTaskListener() {
        @Override
        public void callback(String screatPasswordStr) {
            release(screatPasswordStr);
        }
    };

    /**
     * Only the full date string is kept. It becomes the deadline that queryPrice requires and
     * release sends.
     */
    private DateDialog.DateConfirmListener confirmListener=new DateDialog.DateConfirmListener() {
        @Override
        public void confirm(String date, String month, String day) {
            endTime = date;
            selectTimeTv.setText(endTime);
        }
    };
}
