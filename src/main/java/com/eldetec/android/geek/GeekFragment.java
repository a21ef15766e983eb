/*
 * Base fragment that takes the host activity's inflater when attached and fills @FindViewById
 * fields in the views it inflates.
 */
package com.eldetec.android.geek;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldetec.android.geek.view.InjectedView;

public class GeekFragment extends Fragment {
	public GeekActivity mActivity;
	public LayoutInflater mInflater;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a GeekActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (GeekActivity) getActivity();
		mInflater = mActivity.mInflater;
	}

	public View setContentView(LayoutInflater inflater, int layoutResID, ViewGroup container) {
		// attachToRoot is false, so the view comes back unattached for the caller to place.
		View view = inflater.inflate(layoutResID, container, false);
		InjectedView.init(this, view);
		return view;
	}
}
