/*
 * Plain stand-in for Umeng share and third-party login (com.umeng.socialize, not served). Authorization
 * (getPlatformInfo, doOauthVerify) tells the listener onStart and then onComplete, each posted to the
 * main thread, with a mutable map of one identity per platform kept on this device: uid (made once
 * and kept in the application's SharedPreferences), name, gender ("男"/"女") and iconurl (empty: no
 * icon).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null)
			instance = new UMShareAPI();
		return instance;
	}

	public void setShareConfig(UMShareConfig config) {
	}

	/** No other app answers here, so there is nothing to forward. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		authorize(activity, platform, 2, listener);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		authorize(activity, platform, 0, listener);
	}

	private void authorize(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> identity = identity(activity.getApplicationContext(), platform);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(platform, action, identity);
					}
				});
			}
		});
	}

	private static Map<String, String> identity(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid_" + platform.name(), null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("uid_" + platform.name(), uid).commit();
		}
		String label;
		switch (platform) {
			case QQ:
			case QZONE:
				label = "QQ用户";
				break;
			case SINA:
				label = "微博用户";
				break;
			default:
				label = "微信用户";
				break;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", label + uid.substring(0, 4));
		map.put("gender", Character.digit(uid.charAt(0), 16) % 2 == 0 ? "男" : "女");
		map.put("iconurl", "");
		return map;
	}
}
