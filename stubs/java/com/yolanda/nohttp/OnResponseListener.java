/*
 * Stand-in for NoHttp's listener type (NoHttp is not served): the interface that the framework's
 * ResultCallBack implements and that GeekHttp calls. The HTTP itself is done by GeekHttp.
 */
package com.yolanda.nohttp;

public interface OnResponseListener<T> {

	void onStart(int what);

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

	void onFinish(int what);
}
