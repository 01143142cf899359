/*
 * Sets up process-wide services when the app starts. onCreate stores the application context and
 * instance in static fields, configures the Universal Image Loader singleton with shared display
 * options, registers share-platform keys with Umeng's PlatformConfig, then starts Fresco. Other
 * code reaches these through the static getters and through set and get on the "attr" preferences.
 */
package com.test.news.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.test.news.R;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

public class AppApplication extends Application {
	
	private static Context mContext;
	private static AppApplication mApp;
	/**
	 * Passed to the loader configuration as its defaults, so display calls made without their own
	 * options use the same placeholder and caching rules.
	 */
	public DisplayImageOptions mImageOptions;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		mApp =(AppApplication) getApplicationContext();
		initLoaderPic(mContext);
		initUmeng();
		Fresco.initialize( this );
	}

	public static Context getAppContext(){
		return mContext;
	}
	
	public static AppApplication getAppSelf(){
		return mApp;
	}
	
	
	private void initLoaderPic(Context context){
		File cacheDir = StorageUtils.getCacheDirectory(context);
		
		// One placeholder drawable covers loading, empty URI and failure. RGB_565 uses 2 bytes per
		// pixel instead of 4, and IN_SAMPLE_INT decodes images shrunk by a whole-number factor.
		mImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		// The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes and keeps one decoded size per
		// image. LIFO runs the newest queued request first.
		ImageLoaderConfiguration mConfiguration =new ImageLoaderConfiguration
		.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(4 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(mImageOptions)
		
		.diskCache(new UnlimitedDiskCache( cacheDir)) 
	    .diskCacheSize(50 * 1024 * 1024)
		.diskCacheFileCount(100)
		.build();
		
		ImageLoader.getInstance().init(mConfiguration);
	}
	
	
	/**
	 * commit writes synchronously on the calling thread, so the value is stored when this returns.
	 */
	public void set(String key, String value) {
		SharedPreferences sp = getSharedPreferences("attr", Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = sp.edit();
 		editor.putString(key, value);
 		editor.commit();
	}
	
	/**
	 * Reads the same "attr" file as set and returns df when the key was never stored.
	 */
	public String get(String key, String df){
		SharedPreferences sp = getSharedPreferences("attr", Context.MODE_PRIVATE);
		return sp.getString(key, df);
	}
	
	/*
	 * 设置分享所需数据
	 */
	private void initUmeng() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// 微信 appid appsecret
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// QQ和Qzone appid appkey
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_ID", "YOUR_WEIBO_APP_KEY");
		// 新浪微博 appid appkey
	}
}
