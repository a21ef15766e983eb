/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the API answers that WeChat is
 * not installed, so nothing can be paid. Only a test may change that, through the package-private
 * field, from test code in this package; sendReq then keeps the request for the test to read (no
 * result comes back, as from the real hand-off to WeChat).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	static boolean installed = false;
	static BaseReq sentReq;

	/** Touches nothing of the context: it is called while the activity is being constructed. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!installed)
					return false;
				sentReq = req;
				return true;
			}
		};
	}
}
