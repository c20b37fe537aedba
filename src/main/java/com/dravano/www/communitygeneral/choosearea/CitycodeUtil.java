/*
 * A lazily created singleton that turns lists of Info into the name lists a picker shows. At the
 * same time it fills three code lists, where code i belongs to name i. Each get call clears and
 * refills only its own level's code list, so refreshing cities leaves the province codes intact.
 * The code for a picker's selected index must be read after the matching get call and before the
 * next call for the same level.
 */
package com.dravano.www.communitygeneral.choosearea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 把地区列表拆成滚轮显示的名称列表，同时记下同顺序的编号列表
 */
public class CitycodeUtil {

	/**
	 * Created on the first getSingleton call; there is no synchronization.
	 */
	private static CitycodeUtil model;

	private ArrayList<String> province_list_code = new ArrayList<String>();
	private ArrayList<String> city_list_code = new ArrayList<String>();
	private ArrayList<String> couny_list_code = new ArrayList<String>();

	private CitycodeUtil() {
	}

	public static CitycodeUtil getSingleton() {
		if (model == null) {
			model = new CitycodeUtil();
		}
		return model;
	}

	//省（或学校）名称，编号记在province_list_code
	public ArrayList<String> getProvince(List<Info> provinceList) {
		return getNames(provinceList, province_list_code);
	}

	//某省下的市名称，编号记在city_list_code
	public ArrayList<String> getCity(HashMap<String, List<Info>> cityHashMap, String provinceCode) {
		return getNames(cityHashMap.get(provinceCode), city_list_code);
	}

	//某市下的区县名称，编号记在couny_list_code
	public ArrayList<String> getCouny(HashMap<String, List<Info>> counyHashMap, String cityCode) {
		return getNames(counyHashMap.get(cityCode), couny_list_code);
	}

	/**
	 * A map key with no entry gives null here, which yields an empty name list and an emptied code
	 * list. Example: Infos (11, A) and (12, B) give names [A, B] and codes [11, 12].
	 */
	private ArrayList<String> getNames(List<Info> list, ArrayList<String> codes) {
		ArrayList<String> names = new ArrayList<String>();
		codes.clear();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				names.add(list.get(i).getCity_name());
				codes.add(list.get(i).getId());
			}
		}
		return names;
	}

	public ArrayList<String> getProvince_list_code() {
		return province_list_code;
	}

	public ArrayList<String> getCity_list_code() {
		return city_list_code;
	}

	public ArrayList<String> getCouny_list_code() {
		return couny_list_code;
	}
}
