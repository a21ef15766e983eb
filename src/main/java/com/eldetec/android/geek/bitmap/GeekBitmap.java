/*
 * Loads images into ImageViews through Universal Image Loader. The loader is configured once, with
 * memory and disk caching and the application context from ActivityManager.
 */
package com.eldetec.android.geek.bitmap;

import android.widget.ImageView;

import com.eldetec.android.geek.manager.ActivityManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GeekBitmap {
	private static DisplayImageOptions options;

	/**
	 * 初始化图片加载器(只做一次)
	 */
	public static synchronized void init() {
		// synchronized together with the isInited check means concurrent first callers configure
		// the loader only once.
		if (!ImageLoader.getInstance().isInited()) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(
					ActivityManager.getActivity().getContext()).defaultDisplayImageOptions(options).build());
		}
	}

	public static void display(ImageView imageView, String uri) {
		// Initialising here lets display work even if init was never called at startup.
		init();
		ImageLoader.getInstance().displayImage(uri, imageView);
	}
}
