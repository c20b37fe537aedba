/*
 * Keeps a list of download records that mirrors a local SQLite table, loads it in id order on
 * construction, and starts downloads through HttpUtils. Each started download has a
 * ManagerCallBack stored in callBackMap under the record id. The callback writes the new state and
 * progress into the record and the table, then forwards the event to the caller's callback. A
 * callback stops acting once its id maps to a different callback or to none, which is how restarts
 * and removals silence old downloads.
 */
package com.dravano.www.communitygeneral.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载管理：下载记录保存在本地数据库，进程重启后仍在；
 * 下载的状态、进度随回调更新并保存，再转给调用者的回调（都在主线程）
 */
public class DownloadManager {

	private static final String TABLE = "download_info";

	/**
	 * In-memory copy of the table rows, in load order followed by additions; callers index into
	 * it.
	 */
	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	//记录id -> 该下载的回调
	private Map<Long, ManagerCallBack> callBackMap = new HashMap<Long, ManagerCallBack>();
	private SQLiteOpenHelper dbHelper;

	public DownloadManager(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, downloadUrl text, fileName text,"
						+ " fileSavePath text, progress integer, fileLength integer, state text, autoResume integer, autoRename integer)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// The whole table is read on the calling thread; getReadableDatabase creates the file and
		// table on first use through onCreate.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			DownloadInfo info = new DownloadInfo();
			info.setId(cursor.getLong(cursor.getColumnIndex("id")));
			info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
			info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
			info.setFileSavePath(cursor.getString(cursor.getColumnIndex("fileSavePath")));
			info.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
			info.setFileLength(cursor.getLong(cursor.getColumnIndex("fileLength")));
			// The column holds the name written by toValues, so valueOf restores it; a name that
			// is not a State throws here.
			info.setState(HttpHandler.State.valueOf(cursor.getString(cursor.getColumnIndex("state"))));
			info.setAutoResume(cursor.getInt(cursor.getColumnIndex("autoResume")) == 1);
			info.setAutoRename(cursor.getInt(cursor.getColumnIndex("autoRename")) == 1);
			downloadInfoList.add(info);
		}
		cursor.close();
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * 下载url到target。同一地址已有记录时沿用该记录：正在下载就只换回调，否则重新开始（autoResume时续传）
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		// Records are matched by exact URL only; for an existing record the fileName, target and
		// flags of this call are ignored in favour of the stored ones.
		DownloadInfo info = null;
		for (int i = 0; i < downloadInfoList.size(); i++) {
			if (downloadInfoList.get(i).getDownloadUrl().equals(url)) {
				info = downloadInfoList.get(i);
				break;
			}
		}
		if (info == null) {
			info = new DownloadInfo();
			info.setDownloadUrl(url);
			info.setFileName(fileName);
			info.setFileSavePath(target);
			info.setAutoResume(autoResume);
			info.setAutoRename(autoRename);
			try {
				// insertOrThrow returns the new autoincrement row id, which becomes both the
				// record id and the callback map key.
				info.setId(dbHelper.getWritableDatabase().insertOrThrow(TABLE, null, toValues(info)));
			} catch (SQLException e) {
				throw new DbException(e);
			}
			downloadInfoList.add(info);
		} else if (isRunning(info)) {
			callBackMap.get(info.getId()).userCallBack = callback;
			return;
		}
		// Putting the new callback replaces any earlier one under this id, so update ignores
		// events that still arrive from an earlier handler of this record.
		ManagerCallBack managerCallBack = new ManagerCallBack(info, callback);
		callBackMap.put(info.getId(), managerCallBack);
		info.setState(HttpHandler.State.WAITING);
		// The request goes to CommunityApi.server(url), while the record keeps the URL as given,
		// so later calls match on the original form.
		info.setHandler(new HttpUtils().download(CommunityApi.server(url), info.getFileSavePath(), info.isAutoResume(), info.isAutoRename(), managerCallBack));
		// Writes WAITING to the row, which also resets a restarted record whose row held
		// CANCELLED, FAILURE or SUCCESS.
		save(info);
	}

	//停止下载，已下载的部分保留
	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.getHandler() != null) {
			info.getHandler().cancel();
		}
		// The state is set and saved here directly; the callback stays registered, so an
		// onCancelled from the handler is also saved and forwarded.
		info.setState(HttpHandler.State.CANCELLED);
		save(info);
	}

	//停止并删除第index条记录（已下载的文件保留）
	public void removeDownload(int index) throws DbException {
		// An index out of range throws before anything is cancelled or deleted.
		DownloadInfo info = downloadInfoList.get(index);
		if (info.getHandler() != null) {
			info.getHandler().cancel();
		}
		try {
			dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{"" + info.getId()});
		} catch (SQLException e) {
			throw new DbException(e);
		}
		downloadInfoList.remove(index);
		// Removing the callback makes update ignore any late events from the cancelled handler.
		callBackMap.remove(info.getId());
	}

	private boolean isRunning(DownloadInfo info) {
		// A download counts as running only when it has a handler and a registered callback; the
		// handler's own state then decides.
		if (info.getHandler() == null || !callBackMap.containsKey(info.getId())) {
			return false;
		}
		HttpHandler.State state = info.getHandler().getState();
		// SUCCESS, FAILURE and CANCELLED count as finished, so addNewDownload starts such a record
		// again.
		return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING;
	}

	private void save(DownloadInfo info) throws DbException {
		try {
			// Updates the row with the record's id; if no row has that id, nothing is written.
			dbHelper.getWritableDatabase().update(TABLE, toValues(info), "id = ?", new String[]{"" + info.getId()});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private ContentValues toValues(DownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("downloadUrl", info.getDownloadUrl());
		values.put("fileName", info.getFileName());
		values.put("fileSavePath", info.getFileSavePath());
		values.put("progress", info.getProgress());
		values.put("fileLength", info.getFileLength());
		// The state is stored by enum name and read back with valueOf in the constructor.
		values.put("state", info.getState().name());
		values.put("autoResume", info.isAutoResume() ? 1 : 0);
		values.put("autoRename", info.isAutoRename() ? 1 : 0);
		return values;
	}

	/**
	 * 先更新并保存记录，再转给调用者的回调
	 */
	private class ManagerCallBack extends RequestCallBack<File> {

		private DownloadInfo info;
		private RequestCallBack<File> userCallBack;

		ManagerCallBack(DownloadInfo info, RequestCallBack<File> userCallBack) {
			this.info = info;
			this.userCallBack = userCallBack;
		}

		//记录已被删除或换了新的下载时不再更新
		private boolean update(HttpHandler.State state) {
			// Identity check: only the callback currently mapped to this id may change the record.
			if (callBackMap.get(info.getId()) != this) {
				return false;
			}
			info.setState(state);
			try {
				save(info);
			} catch (DbException e) {
				// A failed save is only printed; the in-memory state has already changed and the
				// caller's callback still runs.
				e.printStackTrace();
			}
			return true;
		}

		@Override
		public void onStart() {
			if (update(HttpHandler.State.STARTED) && userCallBack != null) {
				userCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// A non-positive total keeps the previous length, so an unknown size does not
			// overwrite a known one.
			if (total > 0) {
				info.setFileLength(total);
			}
			info.setProgress(current);
			// Each progress event also writes the record to the table.
			if (update(HttpHandler.State.LOADING) && userCallBack != null) {
				userCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onCancelled() {
			if (update(HttpHandler.State.CANCELLED) && userCallBack != null) {
				userCallBack.onCancelled();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			// The path, length and progress are all taken from the file that was actually written.
			info.setFileSavePath(file.getAbsolutePath());
			info.setFileLength(file.length());
			info.setProgress(file.length());
			if (update(HttpHandler.State.SUCCESS) && userCallBack != null) {
				userCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (update(HttpHandler.State.FAILURE) && userCallBack != null) {
				userCallBack.onFailure(error, msg);
			}
		}
	}
}
