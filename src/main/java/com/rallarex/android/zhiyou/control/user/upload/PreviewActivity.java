/*
 * Pages through local photos received with the intent, one zoomable PhotoView per page. An
 * indicator is filled from the viewpager_indicator string with the 1-based page number and the
 * total, and it is updated whenever a page is selected. The adapter and the page listener both
 * read the same photos list, so their counts agree.
 */
package com.rallarex.android.zhiyou.control.user.upload;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.view.FindViewById;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.Photo;
import com.rallarex.android.zhiyou.views.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览: a pager over the photos picked in PhotoActivity, which arrive as the "PHOTOS" extra (an
 * ArrayList of Photo with local paths).
 */
public class PreviewActivity extends BaseActivity {

	@FindViewById(id = R.id.viewpager)
	private PhotoViewPager viewPagerVp;
	@FindViewById(id = R.id.indicator)
	private TextView indicatorTv;

	/**
	 * Replaced in onCreate by the list from the intent; this empty list only exists until then.
	 */
	private List<Photo> photos = new ArrayList<Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		// Must run before the adapter is set, because the adapter's getCount reads this list.
		photos = (List<Photo>) getIntent().getSerializableExtra("PHOTOS");
		viewPagerVp.setAdapter(new MyAdapter());
		// The pager opens on its first page, so the indicator starts at 1.
		indicatorTv.setText(getString(R.string.viewpager_indicator, 1, photos.size()));
		viewPagerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is 0-based. Selecting position 2 of 5 photos passes 3 and 5 to the
				// string.
				indicatorTv.setText(getString(R.string.viewpager_indicator, position + 1, photos.size()));
			}
		});
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is created when the pager asks for it, and destroyItem removes each
			// view the pager drops.
			PhotoView photoView = new PhotoView(container.getContext());
			// The paths are local files, shown through the loader like PhotoActivity's grid.
			GeekBitmap.display(photoView, "file://" + photos.get(position).getPhotoPath());
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
