/*
 * Wraps each server reply so that a retCode of "10002" clears the cached user and opens
 * LoginActivity once, while any other reply is handed to the subclass's onResultSuccess.
 */
package com.rallarex.android.zhiyou.bo;

import android.content.Intent;

import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.PrintUtil;
import com.rallarex.android.zhiyou.BaseActivity;
import com.rallarex.android.zhiyou.cache.UserCache;
import com.rallarex.android.zhiyou.control.user.LoginActivity;

public abstract class NewResultCallBack extends ResultCallBack {
	
	private static final String KEY = "ISRETURN";

	public abstract void onResultSuccess(int what,Result result);
	
	@Override
	public void onSuccess(int what, Result result) {
		if("10002".equals(result.getRetCode())){
			// The cached ISRETURN flag stops repeat redirects: if three replies return 10002
			// together, only the first clears the user and opens login, and the other two are
			// dropped silently. A normal reply, or a null activity, resets the flag.
			if(!BooleanCache.is(KEY, false)){
				BooleanCache.put(KEY, true);
				UserCache.clean();
				BaseActivity mActivity = (BaseActivity) ActivityManager.getActivity().get();
				if (mActivity != null) {
					Intent intent = new Intent(mActivity, LoginActivity.class);
					mActivity.startActivity(intent);
				} else {
					BooleanCache.put(KEY, false);
				}
				PrintUtil.toastMakeText("请重新登录");
			}
		}else{
			BooleanCache.put(KEY, false);
			onResultSuccess(what, result);
		}
	}
}
