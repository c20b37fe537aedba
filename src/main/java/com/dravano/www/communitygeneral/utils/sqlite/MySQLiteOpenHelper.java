/*
 * onCreate creates both tables with the same column list, and it runs only when the database file
 * does not exist yet. The query and write methods take raw SQL with bound arguments. Each one
 * opens the database through getWritableDatabase, which reuses the open connection until destroy
 * closes it.
 */
package com.dravano.www.communitygeneral.utils.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 站内信的本地缓存：xxt_all_msg 保存全部消息，xxt_new_msg 保存每个对话的最新一条。
 * 列依次为 _id, id, g_id, s_id, r_id, con, addtime, name, icon，除_id外都以文本保存
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "xxt_msg.db";
	private static final int DB_VERSION = 1;
	private static final String COLUMNS = "(_id integer primary key autoincrement, id text, g_id text, s_id text, r_id text, con text, addtime text, name text, icon text)";

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists xxt_all_msg " + COLUMNS);
		db.execSQL("create table if not exists xxt_new_msg " + COLUMNS);
	}

	/**
	 * DB_VERSION is 1; raising it would call this method, which leaves existing tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	//查询，每行是列名到文本值的Map
	public List<Map<String, Object>> selectList(String sql, String[] selectionArgs) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getString returns every value as text, so _id arrives as a String and SQL NULL
				// as null; the keys are the result's column names, including any aliases.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	//查询结果的行数
	public int selectCount(String sql, String[] selectionArgs) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, selectionArgs);
		// This counts result rows, so a query using count(*) returns 1, not the number inside it.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	//执行增删改
	public void execData(String sql, Object[] bindArgs) {
		getWritableDatabase().execSQL(sql, bindArgs);
	}

	//关闭数据库，之后再用会重新打开
	public void destroy() {
		close();
	}
}
