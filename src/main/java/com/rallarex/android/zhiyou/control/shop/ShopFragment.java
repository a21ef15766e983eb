/*
 * Shows the shop page: a banner header added on top, a grid of recommended goods filled from one
 * request, and a title bar whose background fades in as the page scrolls. onCreateView inflates
 * the layout, wires the listeners and the adapter in initView, then calls getRecommendData. That
 * request's callback stores the page object and goods list in fields and pushes the list into the
 * adapter. The item click listener reads the same goodsList field, so a tap maps to the list from
 * the last successful response. The cart and user icons each open their own activity.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eldetec.android.geek.GeekFragment;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.control.user.center.UserCenterActivity;
import com.rallarex.android.zhiyou.entity.GoodsList;
import com.rallarex.android.zhiyou.entity.ShopFistPage;
import com.rallarex.android.zhiyou.views.NoScrollGridView;
import com.rallarex.android.zhiyou.views.ObservableScrollView;

import java.util.List;

/**
 * 商城
 */
public class ShopFragment extends GeekFragment {
    public static String TAG = "GEEKFRAGMENT";
    @FindViewById(id = R.id.shop_shopping)
    private View shoppigIv;
    @FindViewById(id = R.id.user)
    private View userIv;
    @FindViewById(id = R.id.shop_gv)
    private NoScrollGridView recommendGv;
    @FindViewById(id = R.id.head_layout)
    private LinearLayout headLayout;
    @FindViewById(id = R.id.scroll_view)
    private ObservableScrollView scrollView;
    @FindViewById(id = R.id.title_layout)
    private View titleLayout;

    private ShopAdapter adapter;
    //定义头部轮播图的head
    private ShopHeadView headView;
    //最新要放置的goods列表
    private List<GoodsList> goodsList;
    //商城第一页的对象，下面有列表集合
    private ShopFistPage shopFirstPage;
    //级别要求
    private String levelRequirements;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView dereferences the @FindViewById fields right after this, so they have to be
        // bound by the time this call returns.
        View view = setContentView(inflater, R.layout.fragment_shop, container);

        // initView must run before getRecommendData, because the response callback calls
        // adapter.notifyDataSetChanged and the adapter is only created in initView.
        initView();
        getRecommendData();

        return view;
    }

    private void initView() {
        shoppigIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShopCarActivity.class);
                mActivity.startActivity(intent);
            }
        });
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, UserCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
        //头部轮播图
        headView = new ShopHeadView(mActivity);
        headLayout.addView(headView);
        //商品适配适配器
        adapter = new ShopAdapter(mActivity, goodsList);
        recommendGv.setAdapter(adapter);
        recommendGv.setOnItemClickListener(listener);
        //滑动监听
        scrollView.setScrollViewListener(scrollViewListener);
    }

    //滑动事件监听
    private ObservableScrollView.ScrollViewListener scrollViewListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
            // The threshold is 150 converted with Window.toPx, which the branch comments below
            // treat as the banner height.
            int height = Window.toPx(150);
            // A negative y matches neither branch and leaves the title colour as it was.
            if (y >= height) { //下拉高度大于等于轮播图的高度时
                titleLayout.setBackgroundColor(Color.parseColor("#09abe6"));
            } else if (y >= 0 && y < height) { //当下拉高度大于等于0，小于轮播图高度时
                // Alpha grows linearly with the scroll: with a 300 px threshold and y = 75, scale
                // is 0.25 and alpha 63.75, cast to 63. RGB 9,171,230 is the same colour as
                // #09abe6, so the fade ends exactly at the solid colour of the first branch.
                float scale = (float) y / height;
                float alpha = (255 * scale);
                titleLayout.setBackgroundColor(Color.argb((int) alpha, 9, 171, 230));
            }
        }
    };

    /**
     * 商品适配器的监听
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mActivity, ShopDetailActivity.class);
            // position indexes the goodsList field set by the last successful response. The id
            // string must hold a decimal integer, because Integer.parseInt throws
            // NumberFormatException otherwise.
            String goodsId = goodsList.get(position).getId();
            int i = Integer.parseInt(goodsId);
            intent.putExtra("goodsId", i);
            startActivity(intent);
        }
    };

    /**
     * 获取最新数据
     */
    private void getRecommendData() {
        ShopBo.getRecommend(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The goods list is taken from the parsed page object and handed to the
                    // adapter, replacing whatever the grid showed before.
                    shopFirstPage = result.getObj(ShopFistPage.class);
                    levelRequirements = shopFirstPage.getLevelRequirements();
                    goodsList = shopFirstPage.getGoodsList();
                    adapter.notifyDataSetChanged(goodsList);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
