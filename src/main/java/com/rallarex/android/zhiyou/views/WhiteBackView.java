/*
 * Inflates a back button whose click runs the Runnable given to setClickRun or, when none was set,
 * finishes the activity returned by ActivityManager.getActivity().
 */
package com.rallarex.android.zhiyou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.android.geek.manager.ActivityManager;
import com.rallarex.android.zhiyou.R;

public class WhiteBackView extends LinearLayout{


	public WhiteBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public WhiteBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public WhiteBackView(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_white_back, this, true);
		findViewById(R.id.white_back).setOnClickListener(clickListener);
	}
	
	/**
	 * Optional replacement for the back action; passing null restores the default finish.
	 */
	private Runnable clickRun;
	
	public void setClickRun(Runnable clickRun) {
		this.clickRun = clickRun;
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Read at click time, so a Runnable set after inflation still takes effect.
			if (clickRun == null) {
				ActivityManager.getActivity().finish();
			} else {
				clickRun.run();
			}
		}
	};
}
