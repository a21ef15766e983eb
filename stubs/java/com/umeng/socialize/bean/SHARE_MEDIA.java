/*
 * Plain stand-in for Umeng share and third-party login (com.umeng.socialize, not served): the platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
