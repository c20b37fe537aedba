/*
 * Gives every caller one shared DownloadManager, built on first request on the application
 * context; the service itself returns null on bind.
 */
package com.dravano.www.communitygeneral.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 持有全应用共用的DownloadManager
 */
public class DownloadService extends Service {

	private static DownloadManager downloadManager;

	/**
	 * Synchronized so that two first calls cannot each build a manager.
	 */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(context.getApplicationContext());
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
