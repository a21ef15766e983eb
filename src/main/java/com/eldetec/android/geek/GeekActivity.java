/*
 * Base activity that keeps itself in ActivityManager's stack while alive and fills @FindViewById
 * fields once a layout is set. onCreate and onResume both register it, so the resumed activity
 * moves to the top, and onDestroy drops it.
 */
package com.eldetec.android.geek;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.view.InjectedView;

public class GeekActivity extends FragmentActivity {
	public GeekActivity mActivity;
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for anonymous inner classes, where a bare this would not refer to the activity.
		mActivity = this;
		mInflater = LayoutInflater.from(this);
		ActivityManager.getActivity().add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Injection runs only after the layout exists, so annotated fields stay null until
		// setContentView is called.
		InjectedView.init(this, getWindow().getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getActivity().add(this);
	}

	@Override
	protected void onDestroy() {
		ActivityManager.getActivity().remove(this);
		super.onDestroy();
	}
}
