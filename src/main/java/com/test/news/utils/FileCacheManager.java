package com.test.news.utils;

import android.graphics.BitmapFactory;
import android.os.Environment;

import com.test.news.utils.common.ConstantsData;

import java.io.File;
import java.io.IOException;

public class FileCacheManager {

	private static FileCacheManager instance;

	public static synchronized FileCacheManager getInstance() {
		if (instance == null) {
			instance = new FileCacheManager();
		}
		return instance;
	}

	/**
	 * Power-of-two sample size for bounds read with inJustDecodeBounds: halves until the picture
	 * fits maxNumOfPixels, and further while its short side stays at least minSideLength. -1
	 * leaves either limit out.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int size = 1;
		while ((maxNumOfPixels > 0 && (options.outWidth / size) * (options.outHeight / size) > maxNumOfPixels)
				|| (minSideLength > 0 && Math.min(options.outWidth, options.outHeight) / (size * 2) >= minSideLength)) {
			size *= 2;
		}
		return size;
	}

	/**
	 * Creates a new, uniquely named image file in getSmallImgPath() and returns its name; "" when
	 * it cannot be created.
	 */
	public String createImgFile() {
		try {
			return File.createTempFile("IMG_", ".jpg", new File(getSmallImgPath())).getName();
		} catch (IOException e) {
			return "";
		}
	}

	public String getSmallImgPath() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ ConstantsData.MM_PIC_CACHE_DIR_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
