/*
 * A process-wide, read-only handle on the area and school database. On its first call, getInstance
 * opens the file whose path SharedPreferenceUtils stores. If there is none, it opens school.db in
 * the app's database directory, building that file first from the bundled SQL script. selectList
 * turns query rows into maps. destroy closes the handle and clears the singleton, which is how a
 * newly stored path takes effect on the next getInstance.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地区和学校数据库（表 city(cityID, ord, pid, cityName)、school(schoolID, schoolName, cityID)）。
 * 优先打开下载更新的数据库（SharedPreferenceUtils.getDBPath），否则用随应用带的res/raw/school.sql
 * 第一次使用时在应用的数据库目录建成school.db
 */
public class MySQLiteDatabaseHelper {

	private static final String DB_NAME = "school.db";

	private static MySQLiteDatabaseHelper instance;

	private SQLiteDatabase db;

	private MySQLiteDatabaseHelper(Context context) {
		// A stored path that is empty or no longer exists on disk falls back to the bundled
		// database.
		String path = SharedPreferenceUtils.getDBPath(context);
		if (!TextUtils.isEmpty(path) && new File(path).exists()) {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} else {
			File file = context.getDatabasePath(DB_NAME);
			if (!file.exists()) {
				createFromRaw(context, file);
			}
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
	}

	public static synchronized MySQLiteDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the static instance never holds an Activity.
			instance = new MySQLiteDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	//执行res/raw/school.sql里的语句（每条以分号结尾），先建到临时文件，成功后改名
	private void createFromRaw(Context context, File file) {
		file.getParentFile().mkdirs();
		// The database is built in a .tmp file and renamed only after the build succeeds. An
		// interrupted build therefore never leaves a partial school.db that the exists check would
		// accept.
		File temp = new File(file.getPath() + ".tmp");
		// Removes anything left over from an earlier interrupted build.
		temp.delete();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(temp, null);
		try {
			String script = readRaw(context);
			database.beginTransaction();
			// Splits only on a semicolon followed by a line end or the script's end, so a
			// semicolon inside a line does not break a statement. Example: "A;\nB;" gives "A" and
			// "B".
			for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
				StringBuilder statement = new StringBuilder();
				for (String line : sql.split("\\r?\\n")) {
					// Drops whole lines that start with "--"; a comment after code on the same
					// line stays in the statement.
					if (!line.trim().startsWith("--")) {
						statement.append(line).append('\n');
					}
				}
				// Skips chunks that held only comments or blank lines.
				if (statement.toString().trim().length() > 0) {
					database.execSQL(statement.toString());
				}
			}
			database.setTransactionSuccessful();
		} finally {
			// If execSQL threw, the transaction ends without being marked successful and is rolled
			// back. The exception still propagates, so renameTo is never reached.
			if (database.inTransaction()) {
				database.endTransaction();
			}
			database.close();
		}
		temp.renameTo(file);
	}

	private String readRaw(Context context) {
		InputStream in = context.getResources().openRawResource(R.raw.school);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole script is decoded as UTF-8. A read failure becomes an unchecked exception,
			// which aborts createFromRaw.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询，每行是列名到值的Map：整数列为Integer，其余为String
	 */
	public List<Map<String, Object>> selectList(String sql, String[] selectionArgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getInt keeps 32 bits; REAL and TEXT columns come back as Strings.
				if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
					map.put(cursor.getColumnName(i), cursor.getInt(i));
				} else {
					map.put(cursor.getColumnName(i), cursor.getString(i));
				}
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	//关闭数据库，下次getInstance重新打开
	public void destroy() {
		// Shares getInstance's lock, so clearing the singleton and creating a new one cannot
		// interleave.
		synchronized (MySQLiteDatabaseHelper.class) {
			if (db != null) {
				db.close();
			}
			// The singleton is cleared only if it is still this object, so destroying an older
			// helper does not drop a newer one.
			if (instance == this) {
				instance = null;
			}
		}
	}
}
