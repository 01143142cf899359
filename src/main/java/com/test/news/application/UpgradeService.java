/*
 * Downloads an APK from the start intent's "url" extra through the system DownloadManager, then
 * opens the installer on the saved file. onStartCommand enqueues the request and registers a
 * completion receiver. That receiver matches the broadcast by downloadId, asks validDownload for
 * the local URI and stops the service, and onDestroy then unregisters it.
 */
package com.test.news.application;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.test.news.R;

/**
 * 异步下载新版本
 */
public class UpgradeService extends Service {
	private static final String TAG = "UpgradeService";
	/**
	 * Also acts as a started flag: once it is set, later start commands skip all setup, so one
	 * service instance runs one download.
	 */
	DownloadManager dm = null;
	private long downloadId = 0;
	private BroadcastReceiver receiver = null;

	@Override
	public void onDestroy() {
		if (receiver != null)
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException ex) {
			}

		super.onDestroy();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (dm == null) {
			try {
				String url = intent.getStringExtra("url");
				System.out.print("url:" + url);
				// Rejects schemes other than http. A missing extra leaves url null, and the
				// exception that follows is handled by the catch below, which stops the service.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					stopSelf();
					return Service.START_NOT_STICKY;
				}
				dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType("application/vnd.android.package-archive");
				request.setTitle(getString(R.string.app_name));

				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, getString(R.string.app_name) + ".apk");
				downloadId = dm.enqueue(request);

				receiver = new BroadcastReceiver() {
					public void onReceive(Context c, Intent i) {
						Long reference = i.getLongExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, 0);
						// The completion broadcast fires for every download on the device, so only
						// the id enqueued here is handled; a missing extra reads as 0.
						if (downloadId == reference) {
							String fileUrl = validDownload(downloadId);
							if (!TextUtils.isEmpty(fileUrl)) {
								Intent install = new Intent(Intent.ACTION_VIEW);
								// NEW_TASK is required because a Service has no activity task to
								// launch into.
								install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								install.setDataAndType(Uri.parse(fileUrl),
										"application/vnd.android.package-archive");
								startActivity(install);
							}

							stopSelf();
						}
					}
				};

				registerReceiver(receiver, new IntentFilter(
						DownloadManager.ACTION_DOWNLOAD_COMPLETE));

			} catch (Exception ex) {
				ex.printStackTrace();
				stopSelf();
			}
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Returns the local URI only when the status is successful. For any other status it logs the
	 * reason and returns null, and it also returns null when no row matches; in both cases the
	 * receiver skips the install.
	 */
	private String validDownload(long downloadId) {
		Log.d(TAG, "Checking download status for id: " + downloadId);
		Cursor c = dm
				.query(new DownloadManager.Query().setFilterById(downloadId));
		String urlStr = null;
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int uriColumn = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				urlStr = c.getString(uriColumn);
			} else {
				int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
				Log.d(TAG, "Download not correct, status [" + status
						+ "] reason [" + reason + "]");
			}
		}
		c.close();
		return urlStr;
	}
}
