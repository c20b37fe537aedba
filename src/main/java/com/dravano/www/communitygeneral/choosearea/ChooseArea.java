/*
 * Turns an area id into one string made of the province, city and area names. It follows the pid
 * links of the city table upward, one row at a time. It returns an empty string when the id is not
 * numeric or when any of the three rows is missing.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class ChooseArea {
	private String areaName, cityName, provinceName;
	private MySQLiteDatabaseHelper mySQLiteDatabaseHelper;
	private static final String SELECT_URL = "select pid,cityName from city where cityID = ";

	public String getAreaName(Context context, String areaId) {
		mySQLiteDatabaseHelper = MySQLiteDatabaseHelper.getInstance(context);
		long id;
		try {
			// Parsing to long means only numeric text reaches the SQL string, and any other input
			// ends here with "".
			id = Long.parseLong(areaId);
		} catch (NumberFormatException e) {
			return "";
		}
		String url = SELECT_URL + id;
		List<Map<String, Object>> list = mySQLiteDatabaseHelper.selectList(url,
				null);
		
		if (list == null || list.size() == 0) {
			return "";
		} else {
			areaName = (String) list.get(0).get("cityName");
			// Each row's pid points at its parent row. For example, area 57 with pid 12, and city
			// 12 with pid 3, give the names of rows 3, 12 and 57 in that order.
			int cityId = (Integer) list.get(0).get("pid");
			url = SELECT_URL + cityId;
			list = mySQLiteDatabaseHelper.selectList(url, null);
			if (list == null || list.size() == 0) {
				return "";
			} else {
				cityName = (String) list.get(0).get("cityName");
				int provinceId = (Integer) list.get(0).get("pid");
				url = SELECT_URL + provinceId;
				list = mySQLiteDatabaseHelper.selectList(url, null);
				if (list == null || list.size() == 0) {
					return "";
				} else {
					provinceName = (String) list.get(0).get("cityName");
					return provinceName+cityName+areaName;
				}
			}
		}

	}
}
