/*
 * Stand-in for NoHttp's response type (NoHttp is not served): what GeekHttp hands to
 * OnResponseListener.onSucceed.
 */
package com.yolanda.nohttp;

public interface Response<T> {

	T get();

	int responseCode();
}
