/*
 * Watches list scrolling to page in more data and to fade a header's background. onScroll records
 * whether the last row is visible. When scrolling then stops at the bottom, onScrollStateChanged
 * shows the footer and, after a 2000 ms delay, calls loadMore on the callback. The isMore flag
 * blocks a second trigger while a delay is pending.
 */
package com.rallarex.android.zhiyou.entity;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.eldetec.android.geek.utils.Window;
import com.rallarex.android.zhiyou.R;

public class LoadMoreListener implements OnScrollListener {
	//List中的最后一个条目出现到当前页面，是否还有更多的数据
	private boolean isLastRow = false;
	private boolean isMore = true;
	private LoadMoreCallBack callBack;
	
	private View headerView;
	
	private View footerView;
	
	/**
	 * Inflates the footer layout and adds it to the list. The constructor does not register itself
	 * as the list's scroll listener; the caller has to do that.
	 */
	public LoadMoreListener(ListView listView,LayoutInflater inflater,LoadMoreCallBack callBack) {
		View view = inflater.inflate(R.layout.view_footer_view,null);
		footerView = view.findViewById(R.id.footer_view);
		listView.addFooterView(view);
		this.callBack = callBack;
	}

	/**
	 * This variant uses a footer the caller already owns and adds it to no list.
	 */
	protected LoadMoreListener(View footerView,LoadMoreCallBack callBack) {
		this.footerView = footerView;
		this.callBack = callBack;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//如果滑到底部并且停下来了
		if(isLastRow && isMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			//模拟加载
			isMore=false;
			// isMore is cleared first, so idle events during the delay fail the check and no
			// second load is queued.
			footerView.setVisibility(View.VISIBLE);
			// The Handler is bound to the calling thread's Looper, so the runnable later runs on
			// that same thread.
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {
				@Override
				public void run() {
					// isMore is set back before the callback, so the next time the list reaches
					// the bottom it can trigger again.
					isMore=true;
					callBack.loadMore(footerView);
				}
			}, 2000);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		//判断是否滑到底部
		isLastRow=isMore&&(firstVisibleItem+visibleItemCount==totalItemCount);
		
		// isLastRow was just set true only at the bottom, for example when firstVisibleItem 10
		// plus visibleItemCount 5 equals totalItemCount 15. The fading below runs only after
		// setHeaderViewScollListener has supplied a view.
		if(headerView != null){
			
			int heightHeader = Window.toPx( 150);
			//获得第一个的偏移量
			View firstView = view.getChildAt(0);
			if(firstView != null ){
				// This is how far the first visible child has scrolled above the top edge. Once
				// another row becomes child 0, the value restarts from that row.
				int i = Math.abs(firstView.getTop());
				if(i >= heightHeader){
					// Past the threshold the header is fully opaque, with the same RGB values that
					// argb uses below.
					headerView.setBackgroundColor(Color.parseColor("#09abe6"));
				}else if(i>=0 && i<heightHeader){
					// Alpha grows linearly with offset; for example, if heightHeader were 300 and
					// i were 150, a is 0.5 and max_i is 127.
					float a = (float)i/(float)heightHeader;
					float max = a *255;
					int max_i = (int)max;
					
					headerView.setBackgroundColor(Color.argb(max_i, 9, 171, 230));
				}
				
			}
		}
		
	}
	
	//设置监听title监听设置透明度
	public void setHeaderViewScollListener(View view){
		headerView = view;
	}
	
	public View getFooterView(){
		return footerView;
	}
	
	/**
	 * loadMore receives the footer view, so the callback can hide it or update it once loading
	 * finishes.
	 */
	public interface LoadMoreCallBack{
		public void loadMore(View view);
	}

}
