/*
 * Plain stand-in for Umeng share and third-party login (com.umeng.socialize, not served): settings,
 * which the stand-in does not read.
 */
package com.umeng.socialize;

public class UMShareConfig {

	public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
		return this;
	}
}
