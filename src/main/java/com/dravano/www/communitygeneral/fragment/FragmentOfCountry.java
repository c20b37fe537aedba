/*
 * Shows a tab of community categories plus two lists, hot and new communities, that one request
 * fills and `setHotAndNewData` splits by category. `onCreateView` builds the view and starts that
 * request only once per instance. The result comes back through `onItemResultClick`, which
 * rebuilds both lists and calls `initAdapter` to attach or refresh the adapters. `myNetWork`
 * repeats the request at most once every ten minutes. `hotOrNews` remembers which list was tapped
 * last, so that `getList` and `getCommunityAdapter` return the matching list and adapter.
 */
package com.dravano.www.communitygeneral.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.CommunityAdapter;
import com.dravano.www.communitygeneral.customview.MyListView;
import com.dravano.www.communitygeneral.model.Community;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.ListViewUtils;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FragmentOfCountry extends Fragment implements  NetWorktUtil.OnResultClickListener, View.OnClickListener{

	/**
	 * Set in `onCreateView`; while it is still null, the public getters return null instead of a
	 * list or adapter.
	 */
	private MainActivity context;
	/**
	 * Kept across `onCreateView` calls so the layout, listeners and first request are set up only
	 * once for this fragment instance.
	 */
	private View myView;
	
	
	
	private LinearLayout linear_1,linear_2,linear_3,linear_4,linear_5,linear_6,linear_7,linear_8,linear_9,linear_10,linear_11,linear_12;
    private LinearLayout linear_hot_comunity,linear_new_community;
    private MyListView listView_hot_show,listView_news_show;
    
    private ScrollView scroll_view_show;
    private LinearLayout linear_hot_null,linear_new_null;
	private NetWorktUtil netWorktUtil;
	
	private CommunityAdapter hotCommunityAdapter,newsCommunityAdapter;
	/**
	 * Both lists are cleared and refilled in place by `setHotAndNewData`, then `initAdapter` calls
	 * `notifyDataSetChanged` on the adapters built over them.
	 */
	private List<Community> hotTotalList = new ArrayList<Community>();
	private List<Community> newsTotalList = new ArrayList<Community>();
	/**
	 * Position of the last tapped row in each list.
	 */
	private int hotChooseId,newChooseId;
	/**
	 * True when the last tap was in the hot list, false after a tap in the new list; starts true,
	 * so the getters return the hot side until a new row is tapped.
	 */
	private boolean hotOrNews = true;
	/**
	 * Lets `initAdapter` nudge the scroll position only on its first run.
	 */
	private boolean isFirstEnter = true;
	
	/**
	 * False for the initial load, so a failure is silent; `myNetWork` sets it true, so errors
	 * after a refresh show a toast.
	 */
	private boolean showTost;

	/**
	 * Set to 1 by `myNetWork`, reset to 0 at the end of `initAdapter`.
	 */
	private int pressId = 0;
	private String not_country = "";
	private String error = "";
	/**
	 * Time of the last request; first set when the view is built.
	 */
	private long preTime = 0;
	
	
	
	/**
	 * One endpoint answers with both hot and new communities, told apart by each item's category.
	 */
	private static String HOT_NEWS_ASSN_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=newCategory";
	
	public ScrollView getScroll_view_show() {
		return scroll_view_show;
	}
	
	/**
	 * Picks the hot or new list by `hotOrNews`, i.e. the list of the last tapped row.
	 */
	public List<Community> getList(){
		if(context!=null){
			if(hotOrNews){
				return hotTotalList;
			}else{
				return newsTotalList;
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Same selection as `getList`, so the list and adapter returned always belong together.
	 */
	public CommunityAdapter getCommunityAdapter(){
		if(context!=null){
			if(hotOrNews){
				return hotCommunityAdapter;
			}else{
				return newsCommunityAdapter;
			}
		}else{
			return null;
		}
	}
	
	private int tabIndex;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		// The strings are read again on each start; `error` is the toast text for failed or empty
		// responses.
		not_country = getResources().getString(R.string.null_school_community_msg);
		error = getResources().getString(R.string.service_error);
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// `getArguments()` must have been set with a "tabIndex" entry, or this line throws.
		tabIndex = getArguments().getInt("tabIndex");
		hotTotalList.clear();
		newsTotalList.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = (MainActivity) getActivity();
		// When the fragment is shown again, the cached view is returned as is; no new request is
		// made.
		if(myView==null){
			// Setting this here makes `myNetWork` skip any refresh within ten minutes of the first
			// load.
			preTime = System.currentTimeMillis();
			myView = inflater.inflate(R.layout.fragment_of_country,container, false);
			init();
			initView();
			operateView();
			netWork();
		}
		return myView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void init(){
		showTost= false;
		// Registers this fragment as the result listener, so responses come back to
		// `onItemResultClick`.
		netWorktUtil = new NetWorktUtil(context);
		netWorktUtil.setOnResultClickInterface(this);
	}
	
	private void initView(){
		scroll_view_show = (ScrollView) myView.findViewById(R.id.scroll_view_show);
		linear_1 = (LinearLayout) myView.findViewById(R.id.linear_1);
		linear_2 = (LinearLayout) myView.findViewById(R.id.linear_2);
		linear_3 = (LinearLayout) myView.findViewById(R.id.linear_3);
		linear_4 = (LinearLayout) myView.findViewById(R.id.linear_4);
		linear_5 = (LinearLayout) myView.findViewById(R.id.linear_5);
		linear_6 = (LinearLayout) myView.findViewById(R.id.linear_6);
		linear_7 = (LinearLayout) myView.findViewById(R.id.linear_7);
		linear_8 = (LinearLayout) myView.findViewById(R.id.linear_8);
		
		linear_9 = (LinearLayout) myView.findViewById(R.id.linear_9);
		linear_10 = (LinearLayout) myView.findViewById(R.id.linear_10);
		linear_11 = (LinearLayout) myView.findViewById(R.id.linear_11);
		linear_12 = (LinearLayout) myView.findViewById(R.id.linear_12);
		
		linear_hot_comunity = (LinearLayout) myView.findViewById(R.id.linear_hot_comunity);
		linear_new_community = (LinearLayout) myView.findViewById(R.id.linear_new_community);
		
		listView_hot_show = (MyListView) myView.findViewById(R.id.listView_hot_show);
		listView_news_show = (MyListView) myView.findViewById(R.id.listView_news_show);
		
		linear_hot_null = (LinearLayout) myView.findViewById(R.id.linear_hot_null);
		linear_new_null = (LinearLayout) myView.findViewById(R.id.linear_new_null);
	}
	
	private void operateView(){
		linear_1.setOnClickListener(this);
		linear_2.setOnClickListener(this);
		linear_3.setOnClickListener(this);
		linear_4.setOnClickListener(this);
		linear_5.setOnClickListener(this);
		
		linear_6.setOnClickListener(this);
		linear_7.setOnClickListener(this);
		linear_8.setOnClickListener(this);
		linear_9.setOnClickListener(this);
		linear_10.setOnClickListener(this);
		linear_11.setOnClickListener(this);
		linear_12.setOnClickListener(this);
		
		linear_hot_comunity.setOnClickListener(this);
		linear_new_community.setOnClickListener(this);
	}
	
	public void netWork(){
		ReFreshAndLoadMore.netWork(false, netWorktUtil,0, HOT_NEWS_ASSN_URL,null,1);
	}
	
	public void myNetWork(){
		// 1000*60*10 = 600000 ms, or 10 minutes. For example, a call 5 minutes after `preTime`
		// does nothing, and a call 11 minutes after it resets `preTime` and sends the request.
		if((System.currentTimeMillis() - preTime)>1000*60*10){
			preTime = System.currentTimeMillis();
			pressId = 1;
			showTost = true;
			ReFreshAndLoadMore.netWork(false, netWorktUtil,0, HOT_NEWS_ASSN_URL,null,1);
		}
	}
	
	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if(isSuccess){
			if(TextUtils.isEmpty(response)){
				if(showTost){
					ShowToastUtils.showToast(context, error);
				}
				initAdapter();
			}else {
				// If parsing throws, `list` stays empty, so `setHotAndNewData` clears both lists
				// and the empty placeholders appear.
				List<Community> list = new ArrayList<Community>();
				try {
					list = JsonSameModel.getHotAndNewsCommunity(0, response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(pressId == 0){
					setHotAndNewData(list);
				}else{
					setHotAndNewData(list);
				}
				initAdapter();
			}
		}else{
			if(showTost){
				ShowToastUtils.showToast(context, error);
			}
			initAdapter();
		}
	}
	
	/**
	 * A null list gives both fields fresh empty lists; otherwise items are sorted by category
	 * "hottest" or "new", and other categories are dropped.
	 */
	private void setHotAndNewData(List<Community> list){
		if(list==null){
			hotTotalList = new ArrayList<Community>();
			newsTotalList = new ArrayList<Community>();
		}else {
			hotTotalList.clear();
			newsTotalList.clear();
			for (int i = 0; i < list.size(); i++) {
				Community community = list.get(i);
				if(community.getCategory().equals("hottest")){
					// An item with id -1 empties the list built so far. For example, hottest items
					// A, then id -1, then B leave the hot list as [B].
					if(community.getId()==-1){
						hotTotalList.clear();
					}else {
						hotTotalList.add(community);
					}
				}else if(community.getCategory().equals("new")){
					if(community.getId()==-1){
						newsTotalList.clear();
					}else {
						newsTotalList.add(community);
					}
				}
			}
		}
	}
	
	/**
	 * The first call creates each adapter and wires its click handler; later calls only notify the
	 * adapters that data changed.
	 */
	private void initAdapter(){
		if(hotCommunityAdapter==null){
			hotCommunityAdapter = new CommunityAdapter(context, hotTotalList,1);
			listView_hot_show.setDivider(null);
			listView_hot_show.setAdapter(hotCommunityAdapter);
			// The list height is computed here, right after the first `setAdapter`; later calls
			// only run `notifyDataSetChanged`.
			ListViewUtils.setListViewHeightBasedOnChildren(listView_hot_show);
			listView_hot_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					hotChooseId = position;
					hotOrNews = true;
					// Records which list was tapped before opening the detail screen, so the
					// getters later return the matching list and adapter.
					IntentToIntent.intentToCommunityMessage(context, position, hotTotalList.get(position));
				}
			});
		}else{
			hotCommunityAdapter.notifyDataSetChanged();
		}
		
		if(newsCommunityAdapter==null){
			newsCommunityAdapter = new CommunityAdapter(context, newsTotalList,-1);
			listView_news_show.setDivider(null);
			listView_news_show.setAdapter(newsCommunityAdapter);
			ListViewUtils.setListViewHeightBasedOnChildren(listView_news_show);
			listView_news_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					newChooseId = position;
					hotOrNews = false;
					IntentToIntent.intentToCommunityMessage(context, position, newsTotalList.get(position));
				}
			});
		}else{
			newsCommunityAdapter.notifyDataSetChanged();
		}
		if(isFirstEnter){
			// A small scroll of 10 px, done only on the first `initAdapter` call.
			scroll_view_show.smoothScrollTo(0, 10);
		}
		isFirstEnter = false;
		if(pressId==1){
			pressId = 0;
		}
		
		// Each placeholder is shown when its list is empty; nothing here hides it again when data
		// arrives later.
		if (hotTotalList.size() == 0) {
			linear_hot_null.setVisibility(View.VISIBLE);
		}
		if (newsTotalList.size()==0) {
			linear_new_null.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置ScrollView的滑动位置
	 */
	public void setScrollViewPosition(){
		// Restores the offsets that `saveScrollViewPosition` stored through
		// `SharedPreferenceUtils`.
		int x = SharedPreferenceUtils.getCountryScrollViewXPosition(context);
		int y = SharedPreferenceUtils.getCountryScrollViewYPosition(context);
		scroll_view_show.scrollTo(x, y);
	}
	
	/**
	 * 保存ScrollView的滑动位置
	 */
	public void saveScrollViewPosition(){
		// Stores the current X and Y scroll offsets, which `setScrollViewPosition` reads back.
		SharedPreferenceUtils.saveCountryScrollViewXYPosition(context, scroll_view_show.getScrollX(), scroll_view_show.getScrollY());
	}
	
	@Override
	public void onClick(View v) {
		// The twelve category tiles pass ids 1 to 11 in order, and `linear_12` passes 0, each with
		// its own title string.
		switch (v.getId()) {
		case R.id.linear_1:
			IntentToIntent.intentToHotNew(context, 1,context.getResources().getString(R.string.business));
			break;
		case R.id.linear_2:
			IntentToIntent.intentToHotNew(context, 2,context.getResources().getString(R.string.stocks));
			break;
		case R.id.linear_3:
			IntentToIntent.intentToHotNew(context, 3,context.getResources().getString(R.string.shang_sai));
			break;
		case R.id.linear_4:
			IntentToIntent.intentToHotNew(context, 4,context.getResources().getString(R.string.games));
			break;
		case R.id.linear_5:
			IntentToIntent.intentToHotNew(context, 5,context.getResources().getString(R.string.technological_innovation));
			break;
		case R.id.linear_6:
			IntentToIntent.intentToHotNew(context, 6,context.getResources().getString(R.string.movie_entertainment));
			break;
		case R.id.linear_7:
			IntentToIntent.intentToHotNew(context, 7,context.getResources().getString(R.string.quadratic_element));
			break;
		case R.id.linear_8:
			IntentToIntent.intentToHotNew(context, 8,context.getResources().getString(R.string.liu_xue));
			break;
		case R.id.linear_9:
			IntentToIntent.intentToHotNew(context, 9,context.getResources().getString(R.string.occupational_planning));
			break;
		case R.id.linear_10:
			IntentToIntent.intentToHotNew(context, 10,context.getResources().getString(R.string.learning_help));
			break;
		case R.id.linear_11:
			IntentToIntent.intentToHotNew(context, 11,context.getResources().getString(R.string.sports));
			break;
		case R.id.linear_12:
			IntentToIntent.intentToHotNew(context, 0,context.getResources().getString(R.string.others));
			break;
			
		// The hot and new headers reuse ids 2 and 1 with different titles, so the id alone does
		// not identify which screen is opened.
		case R.id.linear_hot_comunity:
			IntentToIntent.intentToHotNew(context, 2,context.getResources().getString(R.string.text_hots));
			break;
		case R.id.linear_new_community:
			IntentToIntent.intentToHotNew(context, 1,context.getResources().getString(R.string.text_news));
			break;
		}
	}
}
