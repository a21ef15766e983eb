/*
 * Read-only start-up settings: an Android download address, a version code with its update text,
 * and a Weibo login switch.
 */
package com.rallarex.android.zhiyou.entity;

public class AppInitEntity {

	private String androidDownload;
	/**
	 * Kept as an int so it can be compared numerically with another version code.
	 */
	private int androidVersionCode;
	private String androidVersionContent;
	private String weiboLoginSwitch;

	public String getAndroidDownload() {
		return androidDownload;
	}

	public int getAndroidVersionCode() {
		return androidVersionCode;
	}

	public String getAndroidVersionContent() {
		return androidVersionContent;
	}

	public String getWeiboLoginSwitch() {
		return weiboLoginSwitch;
	}
}
