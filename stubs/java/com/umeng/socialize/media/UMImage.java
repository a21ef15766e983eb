/*
 * Plain stand-in for Umeng share and third-party login (com.umeng.socialize, not served): a share
 * thumbnail, from a drawable resource or a URL. The context may be null.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private int resId;
	private String url;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
