/*
 * Groups String constants naming photo sources, crop, aspect ratio and selection count. Each
 * constant's value equals its own name.
 */
package com.rallarex.android.zhiyou.entity;

public interface PhotoCode {
	/** 来自图库的请求码 */
	public static final String PHOTO = "PHOTO";
	/** 来自相机的请求吗 */
	public static final String CAMERA = "CAMERA";
	/** 图片裁剪的请求 */
	public static final String CROP_PHTOT = "CROP_PHTOT";
	/** 图片比例的`同一的KEY */
	public static final String RATIO_X = "RATIO_X";
	public static final String RATIO_Y = "RATIO_Y";
	/** 需要选择图片的数量 */
	public static final String SELECT_PHOTO_NUM = "SELECT_PHOTO_NUM";
	
	public static final String PHOTOS = "PHOTOS";
}
