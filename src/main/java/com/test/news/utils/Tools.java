/*
 * Static helpers for screens: short toasts, a connectivity check, showing and hiding the soft
 * keyboard, an external-storage check and a scaled video thumbnail. None of them keeps state; each
 * one fetches the system service it needs on every call.
 */
package com.test.news.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

public class Tools {

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, so that case counts as
		// offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's token stands for the whole window, so the focused field does not have
		// to be passed in.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showSoftKeyBroad(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Reads a frame of the remote video and scales it to width x height; null when no frame can
	 * be had. Blocks, so it runs off the UI thread.
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The header map selects the setDataSource overload that takes a network url.
			retriever.setDataSource(url, new HashMap<String, String>());
			Bitmap bitmap = retriever.getFrameAtTime();
			return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				// release runs in finally, so the native retriever is freed on success and on
				// failure; its own exceptions are swallowed so they cannot replace the result.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
