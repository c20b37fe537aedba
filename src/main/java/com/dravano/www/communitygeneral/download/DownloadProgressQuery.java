/*
 * Reads the bytes downloaded, the total bytes and the status of one task in the system
 * DownloadManager by its id, and returns them as an int array. The cursor is closed even when the
 * query throws.
 */
package com.dravano.www.communitygeneral.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 查询系统DownloadManager中一个下载任务的进度
 */
public class DownloadProgressQuery {

	//系统下载表的地址，注册ContentObserver以在进度变化时得到通知
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	private DownloadManager downloadManager;

	public DownloadProgressQuery(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * @return {已下载字节数, 总字节数, 状态}，查不到时为 {-1, -1, 0}
	 */
	public int[] getBytesAndStatus(long downloadId) {
		// The defaults remain when the cursor is null or empty, so -1 in the first slot and status
		// 0 mark an id that was not found.
		int[] bytesAndStatus = new int[]{-1, -1, 0};
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor cursor = null;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				// The counts are read with getInt, so they hold only up to Integer.MAX_VALUE
				// bytes.
				bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bytesAndStatus;
	}
}
