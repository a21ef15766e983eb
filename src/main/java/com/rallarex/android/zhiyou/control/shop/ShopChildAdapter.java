/*
 * Binds a list of ShopChild items to grid cells, showing each item's name, its minimum and maximum
 * price, and a thumbnail loaded through Universal Image Loader. It keeps the caller's list by
 * reference. The owning screen adds items to that list and calls notifyDataSetChanged to show
 * them.
 */
package com.rallarex.android.zhiyou.control.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallarex.android.zhiyou.R;
import com.rallarex.android.zhiyou.entity.ShopChild;

import java.util.List;

public class ShopChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List<ShopChild> shopChilds;
	
	/**
	 * Items with an empty image URI show the launcher icon, and loaded images are cached in memory
	 * and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	
	public ShopChildAdapter(Context context,List<ShopChild> shopChilds) {
		inflater = LayoutInflater.from(context);
		this.shopChilds = shopChilds;
	}

	@Override
	public int getCount() {
		return shopChilds.size();
	}

	@Override
	public ShopChild getItem(int position) {
		return shopChilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// New cells are inflated and get a holder; recycled cells reuse the holder stored in their
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_child, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.contentTv.setText(getItem(position).getName());
		mViewHolder.minPriceTv.setText(getItem(position).getMinPrice());
		mViewHolder.maxPriceTv.setText(getItem(position).getMaxPrice());

		String priUrl = getItem(position).getThumPic();
		ImageLoader.getInstance().displayImage(priUrl, mViewHolder.picIv, options);

		return convertView;
	}

	/**
	 * Caches a cell's views so findViewById runs only once per inflated cell.
	 */
	class ViewHolder {
		
		TextView titleTv;
		TextView smallTitleTv;
		
		TextView contentTv;
		
		TextView minPriceTv;
		TextView maxPriceTv;
		
		ImageView picIv;
		
		public ViewHolder(View convertView) {
			titleTv = (TextView) convertView.findViewById(R.id.shop_child_titleName);
			smallTitleTv = (TextView) convertView.findViewById(R.id.small_title);
			contentTv = (TextView) convertView.findViewById(R.id.shop_content);
			minPriceTv = (TextView) convertView.findViewById(R.id.minPrice);
			maxPriceTv = (TextView) convertView.findViewById(R.id.maxPrice);
			picIv = (ImageView) convertView.findViewById(R.id.child_iv);
		}
	}
}
