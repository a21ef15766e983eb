/*
 * Adapts the listener interface so that subclasses get a single onSuccess with a Result for both
 * outcomes, and must check isSuccess themselves.
 */
package com.eldetec.android.geek.http;

import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Response;

public abstract class ResultCallBack implements OnResponseListener<String> {

	public abstract void onSuccess(int what, Result result);

	@Override
	public void onStart(int what) {
	}

	@Override
	public void onSucceed(int what, Response<String> response) {
		onSuccess(what, new Result(response.get()));
	}

	@Override
	public void onFailed(int what, String url, Object tag, Exception exception, int responseCode,
			long networkMillis) {
		// The HTTP status, or -1 when there was no response, becomes retCode, so isSuccess is
		// false.
		onSuccess(what, new Result(String.valueOf(responseCode), "网络连接失败"));
	}

	@Override
	public void onFinish(int what) {
	}
}
