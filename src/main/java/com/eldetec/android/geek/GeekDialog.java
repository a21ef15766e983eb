/*
 * Dialog bound to a GeekActivity and built on the FullScreenDialog style. It inflates a layout
 * with the activity's inflater, sizes the window explicitly, then passes the dialog and root view
 * to InjectedView.init. Subclasses may choose the window gravity and the enter/exit animations.
 */
package com.eldetec.android.geek;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.eldetec.android.geek.view.InjectedView;

public class GeekDialog extends Dialog {
	/**
	 * These equal the platform's MATCH_PARENT and WRAP_CONTENT layout values, so they can be
	 * passed straight to setContentView as a width or a height.
	 */
	public static final int MATCH_PARENT = -1;
	public static final int WRAP_CONTENT = -2;

	public GeekActivity mActivity;
	public LayoutInflater mInflater;

	public GeekDialog(GeekActivity activity) {
		super(activity, R.style.FullScreenDialog);
		mActivity = activity;
		mInflater = mActivity.mInflater;
	}

	public void setContentView(int layoutResID, int layoutWidth, int layoutHeight) {
		setContentView(layoutResID, layoutWidth, layoutHeight, true);
	}

	public void setContentView(int layoutResID, int layoutWidth, int layoutHeight,
			boolean cancel) {
		setCanceledOnTouchOutside(cancel);
		View viewRoot = mInflater.inflate(layoutResID, null);
		setContentView(viewRoot);// 入到dialog中
		// Inflating with a null parent drops the root's own layout size, so the window size has to
		// be set here, after setContentView.
		getWindow().setLayout(layoutWidth, layoutHeight);// 设置dialog的宽\高
		InjectedView.init(this, viewRoot);
	}

	/**
	 * 设置进入,离开效果
	 * 
	 * @param anumStyleResID
	 */
	protected void setAnimations(int anumStyleResID) {
		getWindow().setWindowAnimations(anumStyleResID);
	}

	protected void setGravity(int gravity) {
		getWindow().setGravity(gravity);
		if (gravity == Gravity.CENTER) {
			// Only CENTER overrides the animation, so calling setGravity(Gravity.CENTER) after
			// setAnimations replaces the style that setAnimations chose.
			getWindow().setWindowAnimations(R.style.DialogAnimCenter);
		}
	}
}
