/*
 * Builds the shop header. It has six category images that each open ShopChildActivity with a fixed
 * name and numeric id, plus an auto-scrolling banner pager with a dot indicator. Each constructor
 * stores the context and runs initView, which inflates the layout, wires the category clicks,
 * finds the pager and indicator, and starts the banner request. The result passes through
 * setBannerList(String), which parses the JSON into Banner objects, and then into
 * setBannerList(List), which builds one image page per banner and starts auto-scrolling. A banner
 * tap opens ShopDetailActivity with the banner's link parsed as a goods id.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.bo.NewResultCallBack;
import com.rallarex.android.zhiyou.bo.ShopBo;
import com.rallarex.android.zhiyou.entity.Banner;
import com.rallarex.android.zhiyou.views.viewpager.CircleIndicator;
import com.rallarex.android.zhiyou.views.viewpager.CircleViewPager;
import com.rallarex.android.zhiyou.views.viewpager.SimpleCirclePageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页headview
 */
public class ShopHeadView extends LinearLayout {
    private LayoutInflater mInflater;
    private CircleViewPager mViewPager;
    private CircleIndicator mCircleIndicator;

    //六项
    private ImageView digitalIv, cashIv, lifeIv, entertainIv, sportIv, propIv;
    /**
     * Kept for setBannerList, which runs later from the network callback and needs a context to
     * create image views and start activities.
     */
    private Context context;

    public ShopHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public ShopHeadView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ShopHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(final Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the header layout directly, so the findViewById
        // calls below search the inflated children.
        mInflater.inflate(R.layout.view_header_shop, this);
        digitalIv = (ImageView) findViewById(R.id.digital);
        digitalIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "电子数码");
                // Each category passes a display name and a fixed id under the keys name and id.
                // Across the six tiles the ids run from 17 to 22.
                intent.putExtra("id", 17);
                context.startActivity(intent);
            }
        });
        cashIv = (ImageView) findViewById(R.id.cash);
        cashIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "现金礼劵");
                intent.putExtra("id", 18);
                context.startActivity(intent);
            }
        });
        lifeIv = (ImageView) findViewById(R.id.life);
        lifeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "生活家居");
                intent.putExtra("id", 19);
                context.startActivity(intent);
            }
        });
        entertainIv = (ImageView) findViewById(R.id.entertainment);
        entertainIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "文化娱乐");
                intent.putExtra("id", 20);
                context.startActivity(intent);
            }
        });
        sportIv = (ImageView) findViewById(R.id.sport);
        sportIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "运动户外");
                intent.putExtra("id", 21);
                context.startActivity(intent);
            }
        });
        propIv = (ImageView) findViewById(R.id.prop);
        propIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopChildActivity.class);
                intent.putExtra("name", "虚拟道具");
                intent.putExtra("id", 22);
                context.startActivity(intent);
            }
        });

        // The pager and indicator are found before initBanner runs, since the request callback
        // fills them.
        mViewPager = (CircleViewPager) findViewById(R.id.shop_viewpager);
        mCircleIndicator = (CircleIndicator) findViewById(R.id.circle_indicator);

        initBanner();
    }

    private void initBanner() {
        // No request parameters are passed. On failure only a log line is written, and the pager
        // stays without pages.
        ShopBo.getBanner(null, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    setBannerList(result.getData());
                } else {
                    PrintUtil.log("轮播图获取失败：" + result.getErrorMsg());
                }
            }
        });
    }

    /**
     * 设置轮播图列表数据
     *
     * @param str 传入的数据
     */
    public void setBannerList(String str) {
        // A null or empty string, or a null or empty parsed list, is ignored, so any banner pages
        // already set stay in place.
        if (!TextUtils.isEmpty(str)) {
            List<Banner> bannerList = JSONUtil.getListObj(str, Banner.class);
            if (bannerList != null && bannerList.size() > 0) {
                setBannerList(bannerList);
            }
        }
    }

    /**
     * 设置轮播图列表数据
     *
     * @param bannerList 接受banner对象的列表
     */
    public void setBannerList(List<Banner> bannerList) {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < bannerList.size(); i++) {
            // banner is captured as a final local on each iteration, so each page's click listener
            // opens the goods for its own banner rather than the last one.
            final Banner banner=bannerList.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GeekBitmap.display(imageView, bannerList.get(i).getPicUrl());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShopDetailActivity.class);
                    // linkUrl is treated as a decimal goods id. Integer.parseInt throws
                    // NumberFormatException if it holds anything else.
                    intent.putExtra("goodsId", Integer.parseInt(banner.getLinkUrl()));
                    context.startActivity(intent);
                }
            });
            views.add(imageView);
        }
        // Each call creates a new adapter and replaces the earlier one, so calling this again
        // swaps in the full new set of pages.
        SimpleCirclePageAdapter adapter = new SimpleCirclePageAdapter(views);
        mViewPager.setAdapter(adapter);
        // The indicator stroke is set to zero, and the indicator is then bound to the pager that
        // already holds the new adapter.
        mCircleIndicator.setStrokeWidth(0);


        mCircleIndicator.setCircleViewPager(mViewPager);
        // Auto-scroll starts last, once the pages and the indicator are in place.
        mViewPager.startAutoScroll();
    }

}
