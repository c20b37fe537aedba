/*
 * A three-column province, city and county picker. The constructor loads the whole city table once
 * and builds a province list plus two maps: cities keyed by province id, and counties keyed by
 * city id. After inflation, onFinishInflate fills each ScrollerNumberPicker through CitycodeUtil,
 * whose code lists are read right after the matching get call. A finished scroll reloads the
 * columns below it, updates city_code_string and posts REFRESH_VIEW, and the handler then tells
 * the OnSelectingListener. The data must be built before inflation finishes, since onFinishInflate
 * reads it.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dravano.www.communitygeneral.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {

	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;
	private ScrollerNumberPicker counyPicker;
	private OnSelectingListener onSelectingListener;

	/**
	 * Starting at -1 makes the first finished scroll on any column count as a change.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;

	// 省级列表
	private List<Info> province_list = new ArrayList<Info>();

	// 市级映射
	private HashMap<String, List<Info>> city_map = new HashMap<String, List<Info>>();

	// 区县映射
	private HashMap<String, List<Info>> couny_map = new HashMap<String, List<Info>>();
	/**
	 * Shared singleton; each getProvince, getCity or getCouny call is followed by reading its
	 * matching code list, which the picker indexes by position.
	 */
	private CitycodeUtil citycodeUtil;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Context must be stored before initDatas, because the database helper is fetched with it.
		this.context = context;
		initDatas();
	}

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		initDatas();
	}

	private MySQLiteDatabaseHelper mySQLiteOpenHelper;

	private void initDatas() {

		mySQLiteOpenHelper = MySQLiteDatabaseHelper.getInstance(context);
		selectAreaSqlite();

	}

	/**
	 * Builds the hierarchy from one flat query. Rows with pid 0 are provinces, and every other row
	 * hangs under the row whose cityID equals its pid. The city pass and the county pass each
	 * rescan all rows for every parent.
	 */
	private void selectAreaSqlite() {
		String url = "select cityID,ord,pid,cityName from city";

		List<Map<String, Object>> listAll = mySQLiteOpenHelper.selectList(url,
				null);

		List<Integer> listProvinceId = new ArrayList<Integer>();
		List<Integer> listTempProvinceId = new ArrayList<Integer>();
		List<Integer> listTempLastId = new ArrayList<Integer>();
		List<Integer> listCityId = new ArrayList<Integer>();

		List<Info> list_province = new ArrayList<Info>();
		List<Info> listTempProvince = new ArrayList<Info>();
		List<Info> listTempLast = new ArrayList<Info>();

		for (int i = 0; i < listAll.size(); i++) {
			// The (int) cast unboxes the Object, so a null or non-Integer column throws here.
			int pid = (int) listAll.get(i).get("pid");
			if (pid == 0) {
				Info infOne = new Info();
				infOne.setCity_name((String) listAll.get(i).get("cityName"));
				infOne.setId(listAll.get(i).get("cityID") + "");
				int cityIdP = (int) listAll.get(i).get("cityID");
				int ord = (int) listAll.get(i).get("ord");
				
				// ord 为 0 的省份排在列表末尾
				if (ord != 0) {
					listTempProvince.add(infOne);
					listTempProvinceId.add(cityIdP);
				} else {
					listTempLast.add(infOne);
					listTempLastId.add(cityIdP);
				}
			}
		}
		// Provinces with nonzero ord are added in reverse of read order, and the ord-0 ones follow
		// in read order. Reading A(ord 2), B(ord 0), C(ord 1) gives C, A, B.
		for (int j = listTempProvince.size(); j > 0; j--) {
			list_province.add(listTempProvince.get(j - 1));
			listProvinceId.add(listTempProvinceId.get(j - 1));
		}
		list_province.addAll(listTempLast);
		listProvinceId.addAll(listTempLastId);
		province_list = list_province;

		// listProvinceId runs parallel to list_province, so index j pairs a province's numeric id
		// with its Info.
		for (int j = 0; j < listProvinceId.size(); j++) {
			List<Info> list_city = new ArrayList<Info>();
			List<Integer> listCityCityId = new ArrayList<Integer>();
			int pro = listProvinceId.get(j);
			for (int t = 0; t < listAll.size(); t++) {
				int lastId = (int) listAll.get(t).get("pid");
				
				if (lastId != 0) {
					if (pro == lastId) {
						Info infTwo = new Info();
						infTwo.setCity_name((String) listAll.get(t)
								.get("cityName"));
						infTwo.setId(listAll.get(t).get("cityID") + "");
						list_city.add(infTwo);
						int cityId = (int) listAll.get(t).get("cityID");

						listCityCityId.add(cityId);
						listCityId.add(cityId);
					}
				}
			}
			
			for (int k = 0; k < list_city.size(); k++) {
				List<Info> list_couny = new ArrayList<Info>();
				List<Integer> listCounyCityId = new ArrayList<Integer>();
				// listCityCityId is parallel to list_city, so k gives the numeric id of the k-th
				// city.
				int cit = listCityCityId.get(k);
				for (int g = 0; g < listAll.size(); g++) {
					int pidFor = (int) listAll.get(g).get("pid");
					
					if (pidFor != 0) {
						if (cit == pidFor) {
							Info infThree = new Info();
							infThree.setCity_name((String) listAll.get(g).get(
									"cityName"));
							infThree.setId(listAll.get(g).get("cityID") + "");
							list_couny.add(infThree);
							int cityId = (int) listAll.get(g).get("cityID");
							listCounyCityId.add(cityId);
						}
					}
				}
				
				// The key is the same string setId stored, so a city's Info id finds its counties;
				// a city with none maps to an empty list.
				couny_map.put(list_city.get(k).getId(), list_couny);
			}
			// Every province gets an entry, even one with no cities (an empty list).
			city_map.put(list_province.get(j).getId(), list_city);
		}
	}

	private Context context;

	/**
	 * The pickers exist only after this inflate, and they start on the first province, its first
	 * city and that city's first county.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
		citycodeUtil = CitycodeUtil.getSingleton();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		provincePicker.setData(citycodeUtil.getProvince(province_list));
		provincePicker.setDefault(0);
		cityPicker.setData(citycodeUtil.getCity(city_map,
				(String) citycodeUtil.getProvince_list_code().get(0)));
		cityPicker.setDefault(0);
		counyPicker.setData(citycodeUtil.getCouny(couny_map,
				(String) citycodeUtil.getCity_list_code().get(0)));
		counyPicker.setDefault(0);
		// The code starts as the first county's code, so it is set before any scroll happens.
		city_code_string = (String) citycodeUtil.getCouny_list_code().get(0);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				// Empty text ends the callback without recording the index or notifying.
				if (text == null || text.equals(""))
					return;
				if (tempProvinceIndex != id) {
					// If either lower column shows no text, the reload is skipped and
					// tempProvinceIndex keeps its old value.
					String selectDay = cityPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = counyPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					// A new province reloads cities from the province code at position id, then
					// counties from the first city. Both reset to row 0, and the code becomes that
					// first county's.
					cityPicker
							.setData(citycodeUtil.getCity(city_map,
									(String) citycodeUtil.getProvince_list_code().get(id)));
					cityPicker.setDefault(0);
					counyPicker.setData(citycodeUtil.getCouny(couny_map,
									(String) citycodeUtil.getCity_list_code().get(0)));
					counyPicker.setDefault(0);
					city_code_string = (String) citycodeUtil.getCouny_list_code().get(0);
					int lastDay = Integer.valueOf(provincePicker.getListSize());

					// lastDay is the province column's size, and an id beyond it moves the column
					// to the last entry.
					if (id > lastDay) {
						provincePicker.setDefault(lastDay - 1);
					}
				}
				// The index is recorded and the listener notified on every non-empty finish,
				// changed or not.
				tempProvinceIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (temCityIndex != id) {
					String selectDay = provincePicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = counyPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					// A new city reloads only the county column, from the city code at position
					// id, and resets the code to that city's first county.
					counyPicker.setData(citycodeUtil.getCouny(couny_map,
							(String) citycodeUtil.getCity_list_code().get(id)));
					counyPicker.setDefault(0);
					for (int j = 0; j < citycodeUtil.getCouny_list_code().size(); j++) {
					}
					city_code_string = (String) citycodeUtil.getCouny_list_code().get(0);
					int lastDay = Integer.valueOf(cityPicker.getListSize());
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (tempCounyIndex != id) {
					String selectDay = provincePicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = cityPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					// A county change only picks the code at the same position in the county code
					// list, with no data reload.
					city_code_string = (String) citycodeUtil.getCouny_list_code().get(id);
					int lastDay = Integer.valueOf(counyPicker.getListSize());
				}
				tempCounyIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

	}

	private static final int REFRESH_VIEW = 0x001;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// A listener is optional; with none set, the message is simply dropped.
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		};
	};

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {

		void selected(boolean selected);
	}

	private String city_string;
	/**
	 * Holds the code of the county currently shown, updated by the three endSelect handlers.
	 */
	private String city_code_string;

	public String getCity_code_string() {
		return city_code_string;
	}

	/**
	 * Joins the three visible names and then adds a comma and the county code, as in
	 * "ProvinceCityCounty,code". It needs onFinishInflate to have run, since the pickers are null
	 * before that.
	 */
	public String getCity_string() {
		city_string = provincePicker.getSelectedText()
				+ cityPicker.getSelectedText()
				+ counyPicker.getSelectedText()+","+city_code_string;
		return city_string;
	}
}
