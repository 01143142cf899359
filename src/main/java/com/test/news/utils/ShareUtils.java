/*
 * Keeps string and boolean values in private SharedPreferences files, with the file named on every
 * call; a missing key reads back as "" or false.
 */
package com.test.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the SharedPreferences file named by each call.
 */
public class ShareUtils {

	private Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	/**
	 * The file is looked up again on each call, and MODE_PRIVATE keeps it to this app.
	 */
	private SharedPreferences getShare(String file) {
		return mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getStringForShare(String file, String key) {
		return getShare(file).getString(key, "");
	}

	public void setStringForShare(String file, String key, String value) {
		// commit() writes synchronously on the calling thread before it returns.
		getShare(file).edit().putString(key, value).commit();
	}

	public boolean getBooleanForShare(String file, String key) {
		return getShare(file).getBoolean(key, false);
	}

	public void setBooleanForShare(String file, String key, boolean value) {
		getShare(file).edit().putBoolean(key, value).commit();
	}
}
