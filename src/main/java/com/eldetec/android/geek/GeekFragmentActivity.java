/*
 * Activity base that builds a fragment-add transaction and leaves committing it to the caller.
 */
package com.eldetec.android.geek;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class GeekFragmentActivity extends GeekActivity {

	/**
	 * 添加Fragment,返回未提交的事务
	 */
	public FragmentTransaction addFragment(int containerViewId, Fragment fragment, String tag,
			boolean addToBackStack) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(containerViewId, fragment, tag);
		if (addToBackStack) {
			// The back-stack entry gets the same name as the fragment's tag.
			transaction.addToBackStack(tag);
		}
		return transaction;
	}
}
