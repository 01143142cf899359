/*
 * Logs errors to logcat, but only while ConstantsData.isLog is true.
 */
package com.test.news.utils;

import android.util.Log;

import com.test.news.utils.common.ConstantsData;

public class UtilsLog {

	public static void e(String tag, String msg) {
		if (ConstantsData.isLog) {
			// Log.e refuses a null message.
			Log.e(tag, String.valueOf(msg));
		}
	}
}
