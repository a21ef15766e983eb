/*
 * Builds one review row per purchased good, taken from the JSON in the "LIST" extra, and submits
 * all rows as a single order comment. Each row holds the good's thumbnail, a rating bar, a text
 * field and an upload grid whose first child is an add-photo tile tagged with the row index.
 * Tapping a tile stores that index in currentIndex, checks storage permissions and opens
 * PhotoActivity. onActivityResult then adds the chosen photos as uploads to that same row's grid.
 * orderComment walks the rows in order, pairs row i with goodList entry i, and sends the collected
 * maps as JSON.
 */
package com.rallarex.android.zhiyou.control.user.center.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.OrderBo;
import com.rallarex.android.zhiyou.control.user.upload.OSSUpload;
import com.rallarex.android.zhiyou.control.user.upload.PhotoActivity;
import com.rallarex.android.zhiyou.entity.Good;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.util.SoftUtil;
import com.rallarex.android.zhiyou.views.UploadGridLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCommentActivity extends BaseActivity {

    @FindViewById(id = R.id.group)
    private LinearLayout groupLayout;
    @FindViewById(id = R.id.submit)
    private Button submitBtn;

    private List<Good> goodList;
    private String category = "zhiyou";
    private int currentIndex;

    /**
     * Request code used by both storage permission requests in getCompetence.
     */
    private static int GRANTED_STORAGE = 33;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        // The upload helper is set up before any row exists, because every photo added later is
        // uploaded through it.
        OSSUpload.getUpload().init(mActivity, "http://api.app.example/common/alioss/distribute_token.htm");

        // The upload category keeps its initial value unless a non-empty cached path is found.
        String ossPathGoodsComment = StringCache.get("OSSPATHGOODSCOMMENT");
        if(!TextUtils.isEmpty(ossPathGoodsComment)){
            category = ossPathGoodsComment;
        }

        goodList = new ArrayList<>();
        goodList = JSONUtil.getListObj(getIntent().getStringExtra("LIST"), Good.class);

        for(int i = 0 ; i < goodList.size(); i++){
            Good good = goodList.get(i);
            View item = mInflater.inflate(R.layout.item_add_comment, null);
            // Hides the keyboard when a row is touched while some view has focus. Returning false
            // lets the touch carry on to the row's own controls.
            item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(getCurrentFocus() != null){
                        SoftUtil.hideKeyboard(mActivity);
                    }
                    return false;
                }
            });

            ImageView photoIv = (ImageView) item.findViewById(R.id.photo);
            GeekBitmap.display(photoIv,good.getThumPic());

            RatingBar ratingBar = (RatingBar) item.findViewById(R.id.rating_bar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    SoftUtil.hideKeyboard(mActivity);
                }
            });

            UploadGridLayout gridLayout = (UploadGridLayout)item.findViewById(R.id.grid_layout);

            View uploadV = mInflater.inflate(R.layout.view_add_comment, null);
            uploadV.setOnClickListener(onClickListener);
            // The row index is the only link from a tile click back to its row; the click listener
            // reads it into currentIndex.
            uploadV.setTag(i);

            // The tile is 70dp square with 1px margins and is inserted at index 0, so the grid's
            // child count includes the tile as well as the photos; getPhotoSize subtracts it.
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            param.setMargins(1,1,1,1);
            param.width = Window.toPx(70);
            param.height = Window.toPx(70);

            gridLayout.addView(uploadV,0,param);

            groupLayout.addView(item);
        }



        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orderComment();
            }
        });

    }


    private void orderComment(){

        List<Map<String,String>> commentList = new ArrayList<>();

        // Only onCreate adds children to groupLayout, one per good in list order, so child i
        // belongs to goodList entry i.
        for(int i=0; i < groupLayout.getChildCount();i++){
            Map<String,String> map = new HashMap<>();

            View item = groupLayout.getChildAt(i);

            EditText contentEt = (EditText)item.findViewById(R.id.content);

            RatingBar ratingBar = (RatingBar) item.findViewById(R.id.rating_bar);
            // The rating is truncated, so 2.5 stars is sent as 2 and anything under one full star
            // counts as no rating.
            int score = (int)ratingBar.getRating();
            // A row that fails either check stops the whole submit with a toast; nothing is sent
            // for the rows already collected.
            if(score < 1){
                PrintUtil.toastMakeText("还没有打分");
                return;
            }

            UploadGridLayout gridLayout = (UploadGridLayout)item.findViewById(R.id.grid_layout);
            if(!gridLayout.isUploads()){
                PrintUtil.toastMakeText("正在上传图片...");
                return;
            }

            String[] imageUrl = gridLayout.getImageUrl();
            String imageUrlStr = "";
            // URLs are joined with commas and no trailing comma, so {"a","b"} gives "a,b". With no
            // images the "picture" key is left out entirely.
            if(imageUrl!=null && imageUrl.length>0){
                for(int y=0;y<imageUrl.length;y++){
                    if(y==(imageUrl.length-1)){
                        imageUrlStr = imageUrlStr + imageUrl[y];
                    }else{
                        imageUrlStr = imageUrlStr + imageUrl[y] +",";
                    }
                }
                map.put("picture",imageUrlStr);
            }

            map.put("goodsId", goodList.get(i).getGoodsId());
            map.put("score", String.valueOf(score));
            map.put("content", contentEt.getText().toString());
            commentList.add(map);
        }

        // All rows go in one request under the order id of the first good.
        OrderBo.orderComment(goodList.get(0).getOrderId(),JSONUtil.toString(commentList), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("评价成功");
                    setResult(RESULT_OK);
                    finish();
                }else{
                    result.printErrorMsg();
                }
            }
        });

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Stored so that the picker's result and the remaining-slot count both apply to the
            // row whose tile was tapped.
            currentIndex = (int) view.getTag();
            getCompetence();
        }
    };


    private void getCompetence(){
        // Before Android M, storage permissions are granted at install, so the picker opens
        // directly. From M on, read is checked first, then write. Each missing permission is
        // requested on its own with GRANTED_STORAGE, and the picker opens only when both are
        // already granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int checkReadStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkWriteStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkReadStorage == PackageManager.PERMISSION_GRANTED) {
                if (checkWriteStorage != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            GRANTED_STORAGE);
                } else {
                    toPic();
                }
            } else {
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        GRANTED_STORAGE);
            }
        } else {
            toPic();
        }
    }

    private void toPic() {
        Intent intent = new Intent(mActivity, PhotoActivity.class);
        intent.putExtra("SELECT_PHOTO_NUM", getPhotoSize());
        // Request code 1; onActivityResult below checks only the result code, not this request
        // code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // The picker may return a list under "PHOTOS", a single photo under "PHOTO", or both.
            // Each path is added to the current row's grid as an upload with a limit of 3.
            List<Photo> photos = (List<Photo>) data.getSerializableExtra("PHOTOS");
            View itemV = groupLayout.getChildAt(currentIndex);
            UploadGridLayout gridLayout = (UploadGridLayout) itemV.findViewById(R.id.grid_layout);
            if (photos != null) {
                for (Photo p : photos) {
                    gridLayout.addUploadView(category,p.getPhotoPath(),3);
                }
            }

            Photo photo = (Photo) data.getSerializableExtra("PHOTO");
            if (photo != null) {
                gridLayout.addUploadView(category,photo.getPhotoPath(),3);
            }
        }
    }


    private int getPhotoSize(){
        View itemV = groupLayout.getChildAt(currentIndex);
        UploadGridLayout gridLayout = (UploadGridLayout) itemV.findViewById(R.id.grid_layout);
        // Subtracts the add-photo tile from the child count, then takes the rest from a maximum of
        // 3. For example, a grid with the tile and one photo has 2 children, so 3 - 1 = 2 more
        // photos may be chosen.
        return 3 - (gridLayout.getChildCount()-1);
    }


}
