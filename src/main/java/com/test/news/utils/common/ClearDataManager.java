package com.test.news.utils.common;

import android.content.Context;

import java.io.File;

public class ClearDataManager {

	/**
	 * Deletes everything inside the app's internal cache directory, which itself stays.
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
