/*
 * Header placed above the mercenary task list. It inflates its own layout into itself, offers two
 * entry tiles that open TaskLifeActivity with different type extras, and hosts an auto-scrolling
 * banner carousel. The owner passes banner data as JSON to setBannerList(String), which parses it
 * and hands a non-empty list to setBannerList(List), where one clickable image is built per
 * banner. The constructors require a GeekActivity, which is kept so click handlers can start
 * activities.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.JSONUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.control.guild.builetin.GuildTaskActivity;
import com.rallarex.android.zhiyou.control.user.center.NoticeDetailActivity;
import com.rallarex.android.zhiyou.entity.Banner;
import com.rallarex.android.zhiyou.views.viewpager.CircleIndicator;
import com.rallarex.android.zhiyou.views.viewpager.CircleViewPager;
import com.rallarex.android.zhiyou.views.viewpager.SimpleCirclePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MercenaryHeadView extends RelativeLayout {

    private GeekActivity activity;
    private LayoutInflater mInflater;
	
    private CircleIndicator mCircleIndicator;
    private CircleViewPager mCircleViewPager;
    
    private View liveLayout;
    private View workLayout;
	
	/**
	 * Every constructor stores the activity and then calls initView, so the child views exist as
	 * soon as construction ends.
	 */
	public MercenaryHeadView(GeekActivity context) {
		super(context);
        this.activity = context;
        initView(context);
	}

	public MercenaryHeadView(GeekActivity context, AttributeSet attrs) {
		super(context, attrs);
        this.activity = context;
        initView(context);
	}

	public MercenaryHeadView(GeekActivity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.activity = context;
        initView(context);
	}
	private void initView(final GeekActivity activity){
		mInflater = LayoutInflater.from(activity);
	     // Inflates with this as root, so the header's children become children of this
	     // RelativeLayout and the findViewById calls below find them.
	     mInflater.inflate(R.layout.view_header_mercenary, this);

	     mCircleViewPager = (CircleViewPager) findViewById(R.id.viewpager);
	     mCircleIndicator = (CircleIndicator) findViewById(R.id.circle_indicator);
	     
	     
	     liveLayout = findViewById(R.id.live_layout);
	     workLayout = findViewById(R.id.work_layout);
	     
	     liveLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The live tile sends type 2 and the work tile type 1; both open the same
				// activity.
				Intent intent = new Intent(activity, TaskLifeActivity.class);
				intent.putExtra("type", "2");
				activity.startActivity(intent);
			}
		});
             workLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TaskLifeActivity.class);
				intent.putExtra("type", "1");
				activity.startActivity(intent);
			}
		});
	}
	
	public void setBannerList(String banners){
	    // Null or empty JSON, or a parsed list that is null or empty, leaves any existing carousel
	    // as it is.
	    if(!TextUtils.isEmpty(banners)){
                List<Banner> bannerList = JSONUtil.getListObj(banners,Banner.class);
                if(bannerList!=null&&bannerList.size()>0){
	            this.setBannerList(bannerList);
	        }
	    }
	}

	/**
	 * Builds a fresh page list and installs a new adapter on each call, so earlier banners are
	 * replaced, not appended.
	 */
	public void setBannerList(List<Banner> bannerList) {
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < bannerList.size(); i++) {
		    final Banner banner = bannerList.get(i);
		    ImageView imageView = new ImageView(activity);
		    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				GeekBitmap.display(imageView, bannerList.get(i).getPicUrl());
				ImageLoader.getInstance().displayImage(bannerList.get(i).getPicUrl(),
						imageView);
		    // The banner rides on the view's tag, and the click handler reads it back from the
		    // clicked view.
		    imageView.setTag(banner);
		    imageView.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Banner banner = (Banner) v.getTag();
                            // notice banners open the notice detail with linkUrl passed as ID;
                            // every other type, including null, passes linkUrl as a task id.
                            if("notice".equals(banner.getType())){
                                Intent intent = new Intent(activity,NoticeDetailActivity.class);
                                intent.putExtra("ID", banner.getLinkUrl());
                                activity.startActivity(intent);
                            }else{
                                Intent intent = new Intent(activity,GuildTaskActivity.class);
                                intent.putExtra("taskId", banner.getLinkUrl());
                                activity.startActivity(intent);
                            }
                        }
                    });
		    views.add(imageView);
		}

		SimpleCirclePageAdapter adapter = new SimpleCirclePageAdapter(views);
		mCircleViewPager.setAdapter(adapter);
		mCircleIndicator.setStrokeWidth(0.0f);
		mCircleIndicator.setCircleViewPager(mCircleViewPager);
		// Auto-scroll starts only once the adapter and indicator are attached.
		mCircleViewPager.startAutoScroll();
	}
}
