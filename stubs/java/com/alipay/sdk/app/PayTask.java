/*
 * Billing stand-in for Alipay's PayTask (com.alipay.sdk.app, not served): pay() answers unpaid, as a
 * user who cancels (resultStatus 6001). Only a test may change the answer, through the
 * package-private field, from test code in this package.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	static String answer = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call; it is run on a worker thread. */
	public String pay(String orderInfo) {
		return answer;
	}
}
