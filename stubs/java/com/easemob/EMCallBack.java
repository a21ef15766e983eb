/*
 * Small working replacement of the Easemob chat SDK (not served by any registry), written from the
 * app's callers: the callback of an asynchronous chat call. Exactly one of onSuccess/onError is
 * called, on the main thread.
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
