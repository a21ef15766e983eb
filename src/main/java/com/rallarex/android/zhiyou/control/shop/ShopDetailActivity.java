/*
 * Product detail screen: a ListView whose header holds the thumbnail, name, price and detail
 * images, with comments as rows loaded page by page. onCreate builds the header and adapter, then
 * fetches the detail and the first comment page. Scrolling to the end loads later pages through
 * LoadMoreListener. The detail reply sets goodsSkuId, which the buy buttons need before they open
 * the spec dialog.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.dialog.GoodNormDialog;
import com.rallarex.android.zhiyou.entity.GoodsCommentsList;
import com.rallarex.android.zhiyou.entity.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情:图片、价格、评价,选规格后加入购物车或兑换
 */
public class ShopDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.shop_car)
    private View shopCarTv;
    @FindViewById(id = R.id.add_car)
    private View addCarTv;
    @FindViewById(id = R.id.exchange)
    private View exchangeTv;

    // 头部
    private ImageView thumIv;
    private TextView nameTv;
    private TextView priceTv;
    private View normLayout;
    private LinearLayout picLayout;

    /**
     * -1 when the intent carries no goodsId.
     */
    private int goodsId;
    /**
     * 0 until the detail reply arrives; showNorm ignores taps while it is 0.
     */
    private int goodsSkuId;
    /**
     * Index of the next comment page to request; starts at 0 and advances only after a page loads.
     */
    private int pageNum = 0;
    private List<GoodsCommentsList> commentsList = new ArrayList<>();
    private CommentsAdapter adapter;
    private GoodNormDialog normDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);

        // Read after setContentView; the dialog and every request below use it.
        goodsId = getIntent().getIntExtra("goodsId", -1);

        // Header views are looked up by hand because this layout is inflated separately and was
        // not in the tree injected by setContentView.
        View headView = mInflater.inflate(R.layout.view_header_shop_detail, null);
        thumIv = (ImageView) headView.findViewById(R.id.detail_thum);
        nameTv = (TextView) headView.findViewById(R.id.detail_name);
        priceTv = (TextView) headView.findViewById(R.id.detail_price);
        normLayout = headView.findViewById(R.id.detail_norm);
        picLayout = (LinearLayout) headView.findViewById(R.id.detail_pic_layout);
        // Added before setAdapter, so it appears as the first list item.
        listView.addHeaderView(headView);

        adapter = new CommentsAdapter(mActivity, commentsList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreListener(listView, mInflater, loadMoreCallBack));

        // Built with the goods id now; the name and picture are set once the detail arrives.
        normDialog = new GoodNormDialog(mActivity, goodsId);

        shopCarTv.setOnClickListener(onClickListener);
        addCarTv.setOnClickListener(onClickListener);
        exchangeTv.setOnClickListener(onClickListener);
        normLayout.setOnClickListener(onClickListener);

        initData();
        getComments();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shop_car:
                    startActivity(new Intent(mActivity, ShopCarActivity.class));
                    break;
                case R.id.add_car:
                    showNorm("1");
                    break;
                case R.id.exchange:
                    showNorm("2");
                    break;
                case R.id.detail_norm:
                    showNorm("3");
                    break;
            }
        }
    };

    private void initData() {
        ShopBo.getShopDetail(goodsId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    Map<String, String> map = result.getMapStr();
                    String name = map.get("name");
                    String thumPic = map.get("thumPic");
                    nameTv.setText(name);
                    // Example: minPrice "10" and maxPrice "20" show as "10-20职钻".
                    priceTv.setText(map.get("minPrice") + "-" + map.get("maxPrice") + "职钻");
                    GeekBitmap.display(thumIv, thumPic);
                    // goodsSkuId must be numeric in the reply, or parseInt throws and the rest of
                    // the header is not filled.
                    goodsSkuId = Integer.parseInt(map.get("goodsSkuId"));
                    normDialog.setGoodTitle(name);
                    normDialog.setThumIv(thumPic);

                    // 详情图片
                    List<String> pictures = JSONUtil.getListObj(map.get("pictures"), String.class);
                    // Cleared first so that loading again does not duplicate images.
                    picLayout.removeAllViews();
                    // Missing or unparseable pictures give an empty list, so no images are added.
                    for (String picture : pictures) {
                        DetailPicView picView = new DetailPicView(mActivity);
                        // Lets each image keep its aspect ratio at full width.
                        picView.setAdjustViewBounds(true);
                        GeekBitmap.display(picView, picture);
                        picLayout.addView(picView, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 能否购买,能则弹出规格:"1" 加入购物车,"2" 兑换,"3" 两者
     */
    private void showNorm(final String type) {
        // Taps before the detail has loaded are ignored.
        if (goodsSkuId == 0) {
            return;
        }
        // The spec dialog opens only if the server allows buying this SKU; otherwise the server's
        // message is shown.
        ShopBo.getPowerBuy(goodsSkuId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    normDialog.setType(type);
                    normDialog.show();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void getComments() {
        ShopBo.getComments(goodsId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The first page replaces commentsList with the returned list, which later
                    // pages append to.
                    commentsList = result.getListObj(GoodsCommentsList.class);
                    adapter.notifyDataSetChanged(commentsList);
                    // Advances only on success, so after a failed first page the next load asks
                    // for page 0 again.
                    pageNum++;
                } else if (!"20003".equals(result.getRetCode())) {
                    result.printErrorMsg();
                }
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Uses ResultCallBack directly and asks for the page after the last one loaded.
            ShopBo.getComments(goodsId, pageNum, new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<GoodsCommentsList> moreList = result.getListObj(GoodsCommentsList.class);
                        if (moreList != null && moreList.size() > 0) {
                            commentsList.addAll(moreList);
                            adapter.notifyDataSetChanged(commentsList);
                            pageNum++;
                        } else {
                            // An empty page leaves pageNum as it is, so the next scroll to the end
                            // asks for the same page again.
                            PrintUtil.toastMakeText("没有更多数据");
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every reply, success or not.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
