/*
 * Reads single columns from the school table by numeric schoolID, with a fixed fallback when the
 * id is bad or has no row.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class ChooseSchoolInfo {
	private MySQLiteDatabaseHelper mySQLiteDatabaseHelper;
	public String getSchoolName(Context context,String schoolId){
		mySQLiteDatabaseHelper = MySQLiteDatabaseHelper.getInstance(context);
		long id;
		try {
			// Non-numeric ids return "" before any query is built, so the SQL only ever gets a
			// number.
			id = Long.parseLong(schoolId);
		} catch (NumberFormatException e) {
			return "";
		}
		String url = "select schoolName from school where schoolID = "+id;
		List<Map<String, Object>> list = mySQLiteDatabaseHelper.selectList(url,null);
		Log.d("areaList", list+"");
		if (list == null || list.size() == 0) {
			return "";
		} else {
			return (String) list.get(0).get("schoolName");
		}
	}
	/**
	 * Gives the city a school belongs to. Both a bad id and a missing row fall back to city 1, so
	 * callers cannot tell these cases from a real city 1.
	 */
	public int getCityId(Context context,String schoolId){
		mySQLiteDatabaseHelper = MySQLiteDatabaseHelper.getInstance(context);
		long id;
		try {
			id = Long.parseLong(schoolId);
		} catch (NumberFormatException e) {
			return 1;
		}
		String url = "select cityID from school where schoolID = "+id;
		List<Map<String, Object>> list = mySQLiteDatabaseHelper.selectList(url,null);
		Log.d("areaList", list+"");
		if (list == null || list.size() == 0) {
			return 1;
		} else {
			// The cast assumes the helper returns cityID as an Integer; another boxed type would
			// throw ClassCastException.
			return (Integer)list.get(0).get("cityID");
		}
	}
}
