/*
 * Plain stand-in for Umeng share and third-party login (com.umeng.socialize, not served): share() tells
 * the callback onStart and then onResult, each posted to the main thread, as a finished share would.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private UMWeb media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public void share() {
		if (callback == null)
			return;
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(target);
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(target);
					}
				});
			}
		});
	}
}
