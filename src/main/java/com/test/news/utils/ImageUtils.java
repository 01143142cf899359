/*
 * Both methods go through the shared ImageLoader. The first sets the scale type and uses the
 * app-wide options as they are. The second copies those options, uses one placeholder for loading,
 * empty uri and failure, and reports progress to the listener.
 */
package com.test.news.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.test.news.application.AppApplication;

/**
 * Loads pictures through the ImageLoader set up in AppApplication. A null, empty or unreachable
 * url leaves the placeholder in the view.
 */
public class ImageUtils {

	public static void displayImage(String url, ImageView imageView, ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		ImageLoader.getInstance().displayImage(url, imageView, AppApplication.getAppSelf().mImageOptions);
	}

	public static void displayImage(String url, ImageView imageView, int defaultID, ImageLoadingListener listener) {
		// cloneFrom keeps every app-wide setting, so only the three placeholders differ.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(AppApplication.getAppSelf().mImageOptions)
				.showImageOnLoading(defaultID)
				.showImageForEmptyUri(defaultID)
				.showImageOnFail(defaultID)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
