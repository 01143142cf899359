/*
 * Displays images through the ImageLoader singleton, and every display method attaches an
 * MImageLoadingListener. Options come from getOption or getSmallOption. These share one cached
 * DisplayImageOptions in the static options field, along with the resource ID, cache flags and
 * bitmap config it was built from, and rebuild it whenever a call asks for different settings or
 * the other scale type. The listener shows and hides an optional progress bar. For
 * ImageViewTouchBase views it also sets either a placeholder decoded from the static defaultID or
 * the loaded bitmap. Because that ID is shared, the placeholder follows the most recent options
 * build.
 */
package com.test.news.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.test.news.R;
import com.test.news.application.AppApplication;
import com.test.news.widgets.ImageViewTouchBase;

public class LoaderImageExpandUtil {
    private static Bitmap defaultBmp = null;

    private static DisplayImageOptions options = null;

    /**
     * Resource ID the cached options were built with, also read by the listener for its
     * placeholder; -1 until the first build, which always happens because options starts out null.
     */
    private static int defaultID = -1;

    /**
     * Like defaultID, these initial values only matter for comparison, since the first getOption
     * or getSmallOption call rebuilds anyway.
     */
    private static Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;

    private static boolean defaultCacheInMemory = true;

    private static boolean defaultCacheOnDisk = true;

    /**
     * With the one-argument constructor progressBar stays null, so only the image handling runs.
     */
    private static class MImageLoadingListener implements
            ImageLoadingListener {

        private ImageView imageView;

        private ProgressBar progressBar;

        public MImageLoadingListener(ImageView imageView) {
            this.imageView = imageView;
        }

        public MImageLoadingListener(ImageView imageView, ProgressBar spinner) {
            this.imageView = imageView;
            this.progressBar = spinner;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The placeholder is decoded afresh from resources on every start, failure and cancel,
            // using the static defaultID rather than an ID given for this view.
            if (imageView instanceof ImageViewTouchBase) {
                ((ImageViewTouchBase)imageView)
                        .setImageBitmapResetBase(
                                BitmapFactory
                                        .decodeResource(
                                                AppApplication.getAppSelf().getResources(),
                                                defaultID),
                                true, false);
            }
        }

        /**
         * Hides the spinner and falls back to the same placeholder as at start.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (imageView instanceof ImageViewTouchBase) {
                ((ImageViewTouchBase)imageView)
                        .setImageBitmapResetBase(
                                BitmapFactory
                                        .decodeResource(
                                                AppApplication.getAppSelf().getResources(),
                                                defaultID),
                                true, false);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // Only here is the loaded bitmap passed, with true as the last flag where the
            // placeholder paths pass false.
            if (imageView instanceof ImageViewTouchBase) {
                ((ImageViewTouchBase)imageView).setImageBitmapResetBase(
                        loadedImage, true, true);
            }
        }

        /**
         * A cancelled load ends like a failed one: spinner hidden, placeholder shown.
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (imageView instanceof ImageViewTouchBase) {
                ((ImageViewTouchBase)imageView)
                        .setImageBitmapResetBase(
                                BitmapFactory
                                        .decodeResource(
                                                AppApplication.getAppSelf().getResources(),
                                                defaultID),
                                true, false);
            }
        }
    }

    static {
        // Runs once at class load and reads resources through AppApplication.getAppSelf(), so this
        // class must not be loaded before that returns the application.
        if (defaultBmp == null) {
            defaultBmp = BitmapFactory
                    .decodeResource(
                            AppApplication.getAppSelf().getResources(),
                            R.drawable.loading);
        }
    }

    /**
     * Drops any pending load for this view, which matters when a recycled view is about to show a
     * different URL.
     */
    public static void cancelDisplayTask(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    /**
     * Passes no options, so ImageLoader falls back to the display defaults from its own
     * configuration.
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView,
                new MImageLoadingListener(imageView));
    }

    /**
     * Memory and disk caching on, RGB_565, and the shared options in IN_SAMPLE_INT mode.
     */
    public static void displayImage(String url, ImageView imageView,
                                    int defaultID) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getOption(defaultID, true, true, Bitmap.Config.RGB_565),
                new MImageLoadingListener(imageView));
    }

    /**
     * Same settings as the three-argument displayImage but through getSmallOption with EXACTLY
     * scaling; alternating the two rebuilds the cached options every time, since each rejects the
     * other's scale type.
     */
    public static void displaySmallImage(String url, ImageView imageView,
                                    int defaultID) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getSmallOption(defaultID, true, true, Bitmap.Config.RGB_565),
                new MImageLoadingListener(imageView));
    }

    /**
     * @param cacheInMemory
     *            是否缓存内存
     * @param cacheOnDisk
     *            是否缓存本地文件系统
     */
    private static DisplayImageOptions getSmallOption(int defaultID,
                                                 boolean cacheInMemory, boolean cacheOnDisk, Bitmap.Config bitmapConfig) {
        // Reads and replaces the same cached options as getOption. The cache key is the resource
        // ID, both cache flags, the bitmap config and the scale type.
        if (options == null
                || options.getImageScaleType() != ImageScaleType.EXACTLY
                || LoaderImageExpandUtil.defaultID != defaultID
                || LoaderImageExpandUtil.defaultCacheInMemory != cacheInMemory
                || LoaderImageExpandUtil.defaultCacheOnDisk != cacheOnDisk
                || defaultConfig != bitmapConfig) {
            // Example: after displayImage(u, a, R.drawable.x) the cache holds IN_SAMPLE_INT
            // options, so displaySmallImage(u, b, R.drawable.x) fails the scale type check,
            // records the same settings and builds a new EXACTLY instance.
            LoaderImageExpandUtil.defaultID = defaultID;
            LoaderImageExpandUtil.defaultCacheInMemory = cacheInMemory;
            LoaderImageExpandUtil.defaultCacheOnDisk = cacheOnDisk;
            LoaderImageExpandUtil.defaultConfig = bitmapConfig;
            // A new instance is built instead of changing the old one, so options already handed
            // to ImageLoader for earlier loads keep their settings.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(LoaderImageExpandUtil.defaultID)
                    .showImageForEmptyUri(LoaderImageExpandUtil.defaultID)
                    .showImageOnFail(LoaderImageExpandUtil.defaultID)
                    .cacheInMemory(LoaderImageExpandUtil.defaultCacheInMemory)
                    .cacheOnDisk(LoaderImageExpandUtil.defaultCacheOnDisk)
                    .bitmapConfig(LoaderImageExpandUtil.defaultConfig)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }
        return options;
    }

    /**
     * Lets the caller turn off either cache, e.g. false, true keeps images only on disk; any
     * change from the cached flags forces a rebuild.
     */
    public static void displayImage(String url, ImageView imageView,
                                    int defaultID, boolean isCacheInMemory, boolean isCacheOnDisk) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getOption(defaultID, isCacheInMemory, isCacheOnDisk, Bitmap.Config.RGB_565),
                new MImageLoadingListener(imageView));
    }

    /**
     * Only the bitmap config varies here; passing ARGB_8888 instead of RGB_565 rebuilds the
     * options.
     */
    public static void displayImage(String url, ImageView imageView,
                                    int defaultID, Bitmap.Config bimapConfig) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getOption(defaultID, true, true, bimapConfig),
                new MImageLoadingListener(imageView));
    }

    /**
     * The one overload that hands a progress bar to the listener, which shows it on start and
     * hides it on every outcome.
     */
    public static void displayImage(String url, ImageView imageView,
                                    int defaultID, ProgressBar progressBar) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getOption(defaultID, true, true, Bitmap.Config.RGB_565),
                new MImageLoadingListener(imageView, progressBar));
    }

    /**
     * Clears only ImageLoader's disk cache; the memory cache is untouched.
     */
    public static void clearDiscCache() {
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Builds a fresh object on every call and never touches the shared fields, so it cannot evict
     * the cached options. Unlike those options, it honors EXIF orientation and clears the view
     * before each load.
     */
    public static DisplayImageOptions getChatOption() {
        //显示图片的配置
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * @param cacheInMemory
     *            是否缓存内存
     * @param cacheOnDisk
     *            是否缓存本地文件系统
     */
    private static DisplayImageOptions getOption(int defaultID,
                                                 boolean cacheInMemory, boolean cacheOnDisk, Bitmap.Config bitmapConfig) {
        // A call with the same four settings and scale type returns the existing instance, so a
        // caller must never change it.
        if (options == null
                || options.getImageScaleType() != ImageScaleType.IN_SAMPLE_INT
                || LoaderImageExpandUtil.defaultID != defaultID
                || LoaderImageExpandUtil.defaultCacheInMemory != cacheInMemory
                || LoaderImageExpandUtil.defaultCacheOnDisk != cacheOnDisk
                || defaultConfig != bitmapConfig) {
            // Records the requested settings first so the next call's comparison sees them, then
            // builds from those fields.
            LoaderImageExpandUtil.defaultID = defaultID;
            LoaderImageExpandUtil.defaultCacheInMemory = cacheInMemory;
            LoaderImageExpandUtil.defaultCacheOnDisk = cacheOnDisk;
            LoaderImageExpandUtil.defaultConfig = bitmapConfig;
            // IN_SAMPLE_INT downsamples by a whole-number factor, unlike the EXACTLY scaling of
            // getSmallOption.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(LoaderImageExpandUtil.defaultID)
                    .showImageForEmptyUri(LoaderImageExpandUtil.defaultID)
                    .showImageOnFail(LoaderImageExpandUtil.defaultID)
                    .cacheInMemory(LoaderImageExpandUtil.defaultCacheInMemory)
                    .cacheOnDisk(LoaderImageExpandUtil.defaultCacheOnDisk)
                    .bitmapConfig(LoaderImageExpandUtil.defaultConfig)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
        return options;
    }

}
