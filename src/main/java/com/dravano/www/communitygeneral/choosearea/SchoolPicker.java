/*
 * A LinearLayout that loads the schools of one city from a database table into a single
 * ScrollerNumberPicker wheel and tracks the id of the chosen school. onFinishInflate has to have
 * found the wheel before initDatas runs. initDatas queries by city id and fills the wheel, or
 * shows one placeholder entry when nothing matches. When a scroll ends, the id is stored and a
 * handler message tells the OnSelectingListener. getCity_string returns the wheel text and the id
 * joined by a comma.
 */
package com.dravano.www.communitygeneral.choosearea;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dravano.www.communitygeneral.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校选择器
 * 
 *
 */

public class SchoolPicker extends LinearLayout {
	private ScrollerNumberPicker schoolPicker;
	private CitycodeUtil citycodeUtil;
	private MySQLiteDatabaseHelper mySQLiteOpenHelper;

	/**
	 * -1 matches no wheel index, so the first finished scroll always counts as a change and looks
	 * up an id.
	 */
	private int tempProvinceIndex = -1;
	private int temCityIndex = -1;
	private int tempCounyIndex = -1;
	private List<Info> school_List = new ArrayList<Info>();
	private String city_code_string;
	private String city_string;
	List<Map<String, Object>> areaList;
	private String cityId;
	private String schoolId;

	/** 省的Map集合 格式<Id, 城市Bean> */
	private HashMap<String, List<Info>> city_map = new HashMap<String, List<Info>>();
	/** 市的Map集合 格式<Id, 市Bean> */
	private HashMap<String, List<Info>> couny_map = new HashMap<String, List<Info>>();


	/** 刷新滚轮 */
	private static final int REFRESH_VIEW = 0x001;

	/** 判断滚轮是否滚动结束 */
	private OnSelectingListener onSelectingListener;

	/** 刷新UI线程 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Built with the no-argument constructor, it runs on the looper of the thread that creates
		// this view. endSelect posts here, so the listener runs after the scroll callback has
		// returned.
		@Override
		public void handleMessage(Message msg) { // handle message
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH_VIEW:
					if (onSelectingListener != null){
						onSelectingListener.selected(true);
					}
					break;
			}
		}
	};

	private Context context;
	public SchoolPicker(Context context) {
		super(context);
		this.context = context;
	}

	public SchoolPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 滚轮的移动监听
	 */
	public interface OnSelectingListener {

		/**
		 * 是否移动结束
		 * 
		 * @param selected
		 */
		public void selected(boolean selected);
	}

	public void initDatas(String cityId) {
		mySQLiteOpenHelper = MySQLiteDatabaseHelper.getInstance(context);
		this.cityId = cityId;
		Log.d("cityID", cityId);
		selectAreaSqlite(cityId);
	}

	private void selectAreaSqlite(String cityId) {
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it. A cityId
		// of 12 is therefore compared as the text '12', and a quote in the id cannot end the
		// literal early.
		String selectUrl = "select schoolID,schoolName from school where cityID = " + DatabaseUtils.sqlEscapeString(cityId);
		areaList = mySQLiteOpenHelper.selectList(selectUrl, null);
		Log.d("areaList", "" + areaList);
		for(int i = 0; i < areaList.size(); i++){
			Log.d("schoolId", "" + areaList.get(i).get("schoolID"));
			Log.d("schoolName", (String) areaList.get(i).get("schoolName"));
			Info info = new Info();
			info.setCity_name((String) areaList.get(i).get("schoolName"));
			info.setId("" + areaList.get(i).get("schoolID"));
			school_List.add(info);
		}

		if(areaList.size() != 0){
			// Preset to the first row's id, matching setDefault(0) below, so confirming without
			// scrolling returns the first school.
			city_code_string = "" + areaList.get(0).get("schoolID");
			schoolPicker.setData(citycodeUtil.getProvince(school_List));
			schoolPicker.setDefault(0);
			schoolPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

				// 结束滚动
				@Override
				public void endSelect(int id, String text) {
					System.out.println("id-->" + id + "text----->" + text);
					// Empty text ends the callback before the index is stored or a message is
					// sent.
					if (text.equals("") || text == null)
						return;
					/** 如果上一次省与这一次不一样，才解析 */
					if (tempProvinceIndex != id) {
						// The wheel position is used as an index into citycodeUtil's code list, so
						// that list has to line up with the names given to setData.
						city_code_string = citycodeUtil.getProvince_list_code().get(id);
						int lastDay = Integer.valueOf(schoolPicker.getListSize());
						// Moves the wheel back into the list. For example, with 5 entries an id of
						// 7 resets it to index 4.
						if (id > lastDay) {
							schoolPicker.setDefault(lastDay - 1);
						}
					}
					tempProvinceIndex = id;
					Message message = new Message();
					message.what = REFRESH_VIEW;
					handler.sendMessage(message);
				}

				// 滚动中...
				@Override
				public void selecting(int id, String text) {

				}
			});
		}else{
			ArrayList<String> province_list = new ArrayList<String>();
			// With no rows, no select listener is attached and city_code_string stays null.
			// getCity_string therefore substitutes 0 as the id, and areaList must already be set
			// by initDatas for that check.
			province_list.add("暂无学校");
			schoolPicker.setData(province_list);
			schoolPicker.setDefault(0);
		}
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With a non-null root and no third argument, inflate attaches the layout's views as
		// children of this LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.school_picker, this);
		citycodeUtil = CitycodeUtil.getSingleton();

		schoolPicker = (ScrollerNumberPicker) findViewById(R.id.school);
	}

	/**
	 * 设置
	 * 
	 * @param onSelectingListener
	 */
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getCity_code_string() {
        return city_code_string;
    }
	public String getCity_string() {
		if(areaList.size() == 0){
			city_string = schoolPicker.getSelectedText() + "," + "0";
		}else{
			city_string = schoolPicker.getSelectedText() + "," + city_code_string;
		}
		return city_string;
	}

}
