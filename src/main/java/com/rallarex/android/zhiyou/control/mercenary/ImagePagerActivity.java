/*
 * Shows a swipeable, zoomable gallery of images whose URLs arrive as a JSON string array in the
 * PICLIST extra, starting at the page given by the INDEX extra. initView parses the list, attaches
 * the adapter and wires the page listener that keeps the page indicator in step. onCreate then
 * jumps to the start page, and prefers the page saved by onSaveInstanceState when the activity is
 * being recreated. The inner adapter builds one PhotoView per page on demand and removes it when
 * the pager drops it.
 */
package com.rallarex.android.zhiyou.control.mercenary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.views.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends BaseActivity {
    
    /**
     * Bundle key for the current page; onSaveInstanceState writes it and onCreate reads it back
     * after recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    @FindViewById(id = R.id.viewpager)
    private PhotoViewPager viewPagerVp;
    @FindViewById(id = R.id.indicator)
    private TextView indicatorTv;
    
    private List<String> dataList = new ArrayList<>();// 显示的图片List
    private int pagerPosition;// 页码
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imges);
        initView();
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        viewPagerVp.setCurrentItem(pagerPosition);
    }
    
    private void initView() {
        Intent intent = getIntent();
        
        // The adapter reads dataList on every call, so the list has to be in place before
        // setAdapter below.
        dataList = JSONUtil.getListObj(intent.getStringExtra("PICLIST"),String.class);
        viewPagerVp.setAdapter(new MyAdapter());
        // INDEX is sent as a string and parsed here; onCreate may then replace it with the saved
        // position after initView returns.
        pagerPosition	= Integer.parseInt(intent.getStringExtra("INDEX"));
        PrintUtil.log("----------pagerPosition----"+pagerPosition);
        // The indicator starts as page 1 of the adapter's count; onPageSelected rewrites it with
        // position + 1, so page 0 is shown as 1.
        CharSequence text = getString(R.string.viewpager_indicator, 1, viewPagerVp.getAdapter().getCount());
        indicatorTv.setText(text);
        // 更新下标
        viewPagerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageSelected(int position) {
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, dataList.size());
                indicatorTv.setText(text);
            }
        });
    }

    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page actually on screen rather than pagerPosition, so a swipe made after
        // launch survives recreation.
        outState.putInt(STATE_POSITION, viewPagerVp.getCurrentItem());
    }
    
    private class MyAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return dataList.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView; returning the view itself as the page key is what
            // lets isViewFromObject compare with == and destroyItem cast it back to a View.
            PhotoView photoView = new PhotoView(container.getContext());
            PrintUtil.log("---------position------"+dataList.get(position));
            GeekBitmap.display(photoView, dataList.get(position));
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }
        

        
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        
    }
    
}
