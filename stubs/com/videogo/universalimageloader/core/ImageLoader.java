package com.videogo.universalimageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stands in for the image loader bundled in the EZVIZ SDK
 * (com.videogo.universalimageloader.core.ImageLoader), which can't be had here. It hands every
 * call on to the served Universal Image Loader 1.9.5, which it sets up with its default
 * configuration the first time a picture is shown (the SDK set up its copy itself).
 */
public class ImageLoader {

	private static ImageLoader sInstance;

	public static synchronized ImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		loader(imageView.getContext()).displayImage(uri, imageView, options == null ? null : options.getOptions());
	}

	public void clearMemoryCache() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}

	private static synchronized com.nostra13.universalimageloader.core.ImageLoader loader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}
}
