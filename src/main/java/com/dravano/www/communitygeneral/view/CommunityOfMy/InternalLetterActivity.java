/*
 * Shows the signed-in user's message conversations, one row per conversation, backed by a local
 * SQLite cache. A network request for messages after the stored last id feeds onItemResultClick.
 * That callback stores each message involving the user in xxt_all_msg, writes the newest message
 * per pair of users to xxt_new_msg, and rebuilds totalList from xxt_new_msg. preList holds the
 * fetched messages so each row can show how many belong to its conversation. Returning to the
 * screen drops the opened conversation's entries from preList and requests again, and swipe-delete
 * removes a conversation from the list and both tables.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.InternalLettrerAdapter;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenu;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuCreator;
import com.dravano.www.communitygeneral.customview.swipemenulistview.SwipeMenuItem;
import com.dravano.www.communitygeneral.customview.widget.AlertDialog;
import com.dravano.www.communitygeneral.model.InternalLetter;
import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.saveheartbeat.SaveHeartBeat;
import com.dravano.www.communitygeneral.utils.sqlite.MySQLiteOpenHelper;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalLetterActivity extends BaseActivity implements
		View.OnClickListener, NetWorktUtil.OnResultClickListener, PullToRefreshSwipeMenuListView.IXListViewListener, HomeWatcher.OnHomePressedListener{
	private static String USER_MESSAGE_LIST_URL = "https://gateway.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=UserMsg&act=getList";
	/**
	 * Both insert statements bind nine values in table column order; callers pass null for the
	 * first column and the message fields after it.
	 */
	private static final String INSERT_ALL_SQL = "insert into xxt_all_msg values(?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_LATEST_SQL = "insert into xxt_new_msg values(?,?,?,?,?,?,?,?,?)";
	/**
	 * Binds id, g_id, con, addtime, name and icon, then s_id and r_id, which must equal the stored
	 * row's values in the same direction.
	 */
	private static final String UPDATE_LATEST_SINGLE_SQL = "update xxt_new_msg set id = ?,g_id = ?,con = ?,addtime = ?,name = ?,icon = ? where s_id = ? and r_id = ?";
	private static final String SELECT_LATEST_SQL = "select * from xxt_new_msg";
	/**
	 * Both placeholders get the same other-party id, so a row is found whichever side that user
	 * was on.
	 */
	private static final String SELECT_LATEST_SINGLE_SQL = "select * from xxt_new_msg where s_id = ? or r_id = ?";
	/**
	 * Used with one id passed twice, as above, to drop a whole conversation from the
	 * per-conversation table and from the full table.
	 */
	private static final String DELETE_LATEST_SQL = "delete from xxt_new_msg where s_id = ? or r_id = ?";
	private static final String DELETE_ALL_SQL = "delete from xxt_all_msg where s_id = ? or r_id = ?";

	private PullToRefreshSwipeMenuListView listView;
	private ImageView image_back;
	private TextView text_title,textView_empty;
	private InternalLettrerAdapter internalLettrerAdapter;
	private NetWorktUtil netWorktUtil;//网络请求类
	private MySQLiteOpenHelper mySQLiteOpenHelper = null;
	/**
	 * User id from shared preferences; it is compared with s_id and r_id to decide which side of a
	 * message is the other party.
	 */
	private int id;
	/**
	 * Index into totalList of the row last opened; recycle reads it when the screen resumes.
	 */
	private int chooseId;
	/**
	 * The adapter holds this same list, so it is refilled in place with clear and addAll rather
	 * than replaced.
	 */
	private List<InternalLetter> totalList = new ArrayList<InternalLetter>();
	private int pN = 1;// 当前页的序号
	private int pagerCount = 1;// 总共的页数
	private boolean isOnRefresh = false;// 判断是否刷新
	/**
	 * Every fetched message that involves the user, appended by getUserMsgList across requests;
	 * dataFromSQL counts matches per conversation and recycle removes the opened conversation's
	 * entries.
	 */
	private List<InternalLetter> preList = new ArrayList<>();
	private LinearLayout linear_list_empty;
	private HomeWatcher mHomeWatcher;//按home键监听类
	/**
	 * Set by the home-key callbacks so that the next onResume calls IntentToIntent.intentToAdv
	 * once and then clears it.
	 */
	private boolean isHomeToResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internal_letter);
		init();
		initView();
		operateView();
		operateListView();
		// The first request shows progress; onResume runs right after onCreate and issues a
		// second, quiet request through recycle.
		netWork(true);//网络请求
		deleteSaveHeart();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A new watcher is made on each resume and stopped in onPause, so home presses are only
		// reported while this screen is in front.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		// Flipping the flag back makes the intent fire only once per home press.
		if(isHomeToResume){
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		recycle();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}
	
	/**
	 * Removes from preList every message between the same two users as row chooseId, in either
	 * direction, then requests again so counts are rebuilt. Example: if that row has s_id 5 and
	 * r_id 9, entries (5,9) and (9,5) are dropped and (5,7) is kept. With preList empty the loop
	 * body never runs, so totalList is not read.
	 */
	private void recycle(){
		List<InternalLetter> tempList = new ArrayList<>();
		if(preList != null){
			for(int j = 0; j < preList.size(); j ++){
				if((totalList.get(chooseId).getS_id() != preList.get(j).getS_id() || totalList.get(chooseId).getR_id() != preList.get(j).getR_id()) &&
						(totalList.get(chooseId).getS_id() != preList.get(j).getR_id() || totalList.get(chooseId).getR_id() != preList.get(j).getS_id())){
					tempList.add(preList.get(j));
				}
			}
			// Refilled in place because dataFromSQL and getUserMsgList use this same list object.
			preList.clear();
			preList.addAll(tempList);
			netWork(false);//网络请求
		}
	}
	
	/**
	 * Rebuilds the shared heartbeat list without entries tagged 100200, keeping the others in
	 * their order; the list is only changed after the loop, so the size read first stays valid.
	 */
	private void deleteSaveHeart(){
		int length = SaveHeartBeat.getInstance().getHeartBeatList().size();
		List<HeartBeat> heartBeatList = new ArrayList<HeartBeat>();
		for(int i = 0; i < length; i++){
			if(!SaveHeartBeat.getInstance().getHeartBeatList().get(i).getTag().equals("100200")){
				heartBeatList.add(SaveHeartBeat.getInstance().getHeartBeatList().get(i));
			}
		}
		SaveHeartBeat.getInstance().getHeartBeatList().clear();
		SaveHeartBeat.getInstance().getHeartBeatList().addAll(heartBeatList);
	}

	/**
	 * Must run before netWork, which uses netWorktUtil, and before any database access; the user
	 * id read here is fixed for the activity's life.
	 */
	private void init() {
		netWorktUtil = new NetWorktUtil(this);
		//设置接口
		netWorktUtil.setOnResultClickInterface(this);
		mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
		id = SharedPreferenceUtils.getUserId(this);
	}
	private void initView() {
		textView_empty = (TextView)findViewById(R.id.textView_empty);
		linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);
	}
	
	/**
	 * The menu has a single delete item, which is why onMenuItemClick treats index 0 as delete.
	 */
	private void createMenuCursor() {
		// 创建滑动菜单样式
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF4, 0x5A, 0x5A)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.btn_friends_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
	}

	/**
	 * 根据手机的分辨率从 dp 的单 位 转 成 为 px(像素)
	 */
	private int dp2px(int dp) {
		// Example: at a display density of 2.0, dp2px(90) returns 180.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private void operateView() {
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		text_title.setText(getResources().getString(R.string.system_message));
		image_back.setOnClickListener(this);
	}

	private void operateListView() {
		// 设置能够下拉刷新和上拉加载
		ReFreshAndLoadMore.initListViewReFreshAndLoadMore(listView);
		// 添加监听器
		listView.setXListViewListener(this);
		// 滑动菜单里的item的监听
		listView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				InternalLetter letter = totalList.get(position);
				switch (index) {
				case 0:// 删除
					// The swipe menu position is used as the totalList index directly, while item
					// clicks subtract one.
					delete(position);
					break;
				default:
					break;
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long longId) {
				// Item click positions are one ahead of totalList, so the index is shifted; it is
				// kept in chooseId for recycle on return.
				chooseId = position - 1;
				Intent intent = new Intent();
				int r_id = totalList.get(chooseId).getR_id();
				int s_id = totalList.get(chooseId).getS_id();
				// The other party: 0 when s_id is 0, otherwise r_id if the user sent the message,
				// else s_id. Example: id 5, s_id 5, r_id 9 gives 9.
				int temp = s_id == 0 ? 0:(s_id == id ? r_id : s_id);
				
				IntentToIntent.intentToInternalLetter(InternalLetterActivity.this,temp,totalList.get(chooseId).getName());
			}
		});
	}

	/**
	 * The adapter, empty view and swipe menu are set up only on the first call; later calls just
	 * notify, since the adapter already holds totalList.
	 */
	private void initAdapter() {
		if (internalLettrerAdapter == null) {
			textView_empty.setText(getResources().getString(R.string.inter_letter_null));
			internalLettrerAdapter = new InternalLettrerAdapter(this, totalList);
			listView.setEmptyView(linear_list_empty);
			listView.setAdapter(internalLettrerAdapter);
			listView.setDivider(null);
			// 创建样式
			createMenuCursor();
		} else {
			internalLettrerAdapter.notifyDataSetChanged();
		}
		// Visibility is also set here directly, in addition to setEmptyView.
		if(totalList.size() == 0){
			linear_list_empty.setVisibility(View.VISIBLE);
		}else{
			linear_list_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for confirmation; on confirm it removes the row from totalList and from both tables,
	 * keyed by the other party's id.
	 */
	private void delete(final int position) {
		final AlertDialog dialog = new AlertDialog(this).builder();
		dialog.setTitle(this.getResources().getString(
				R.string.delete_internal_letter));
		dialog.setPositiveButton(
				getResources().getString(R.string.determin_delete), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int r_id = totalList.get(position).getR_id();
						int s_id = totalList.get(position).getS_id();
						// Other party: s_id if the user received the message, else r_id. Example:
						// id 5, r_id 5, s_id 9 gives 9, and the deletes then remove every row
						// whose s_id or r_id is 9.
						int temp = r_id == id ? s_id : r_id;
						String[] values = new String[]{
								temp + "",
								temp + ""
						};
						// Removed before notifying so the adapter sees the shorter list.
						totalList.remove(position);
						internalLettrerAdapter.notifyDataSetChanged();
						mySQLiteOpenHelper.execData(DELETE_LATEST_SQL, values);
						mySQLiteOpenHelper.execData(DELETE_ALL_SQL, values);
					}
				});
		dialog.setNegativeButton(getResources().getString(R.string.text_cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				}).show();
	}

	/**
	 * 调用网络请求
	 */
	private void netWork(Boolean isShow) {
		// Asks only for messages after the last id saved by getUserMsgList; request type 0 is the
		// one onItemResultClick parses.
		String lastId = SharedPreferenceUtils.getLastId(this);
		netWorktUtil.getHttpsCookie(isShow, 0, USER_MESSAGE_LIST_URL,
				CommunityPostMap.getUserMagList(lastId), 1);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新界面
	 */
	@Override
	protected void onStop() {
		if (internalLettrerAdapter != null) {
			internalLettrerAdapter.notifyDataSetChanged();
		}
		super.onStop();
	}

	/**
	 * On success with type 0 it parses and caches the messages, then rebuilds the list from the
	 * cache even if parsing threw. On failure it shows cached data and a toast, then destroys the
	 * SQLite helper.
	 */
	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if (isSuccess) {
			Log.d("LetterDebug",response);
			if (TextUtils.isEmpty(response)) {// 返回为空
				ShowToastUtils.showToast(this, getResources().getString(
						R.string.service_error));
			} else { // 有数据返回
				if (type == 0) {// 信息列表接口
					try {
						getUserMsgList(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The return of getUserMsgList is not used; the rows come from xxt_new_msg,
					// which that call has just updated. A null result means the table is empty and
					// leaves totalList unchanged.
					List<InternalLetter> list = dataFromSQL();
					if (list != null) {
						totalList.clear();
						totalList.addAll(list);
					}
					initAdapter();// 给listview添加adapter
					// 从网络端加载完数据后调用此方法停止刷新，有刷新才有停止
					isOnRefresh = ReFreshAndLoadMore
							.endUpdate(this, listView);
				}
			}
		} else {// 数据返回失败，去加载本地数据
			List<InternalLetter> list = dataFromSQL();
			if (list != null) {
				totalList.clear();
				totalList.addAll(list);
			}
			initAdapter();// 给listview添加adapter
			// 从网络端加载完数据后调用此方法停止刷新，有刷新才有停止
			isOnRefresh = ReFreshAndLoadMore
					.endUpdate(this, listView);

			ShowToastUtils.showToast(this, getResources()
					.getString(R.string.service_error));
			// Runs after dataFromSQL, so the cached rows are read before the helper is destroyed.
			mySQLiteOpenHelper.destroy();// 返回错误数据库关闭
		}
	}

	/**
	 * 获得本地数据库缓存的每个对话的最新数据
	 * 
	 * @return InternalLetter列表
	 */
	private List<InternalLetter> dataFromSQL() {
		// 获取最新的一个数据
		List<Map<String, Object>> sqlList = mySQLiteOpenHelper.selectList(
				SELECT_LATEST_SQL, null);
		List<InternalLetter> temp = new ArrayList<InternalLetter>();
		// Returns null rather than an empty list when there are no rows; both callers check for
		// it.
		if (sqlList == null || sqlList.size() <= 0) {
			temp = null;
		} else {
			for (int i = 0; i < sqlList.size(); i++) {
				InternalLetter internalLetter = new InternalLetter();
				Map<String, Object> map = sqlList.get(i);
				// Column values are read as strings and parsed, so a non-numeric id would throw
				// NumberFormatException here.
				internalLetter.setId(Integer.parseInt((String) map.get("id")));
				internalLetter.setG_id((String) map.get("g_id"));
				internalLetter.setR_id(Integer.parseInt((String) map.get("r_id")));
				internalLetter.setS_id(Integer.parseInt((String) map.get("s_id")));
				internalLetter.setContent((String) map.get("con"));
				internalLetter.setTimeStamp((String) map.get("addtime"));
				internalLetter.setName((String) map.get("name"));
				internalLetter.setImageUrl((String) map.get("icon"));
				// num is how many preList messages share this row's pair of users in either
				// direction. Example: row (5,9) with preList entries (5,9), (9,5) and (5,7) gets
				// 2.
				int count = 0;
				for(int j = 0; j < preList.size(); j ++){
					if((internalLetter.getS_id() == preList.get(j).getS_id() && internalLetter.getR_id() == preList.get(j).getR_id())
							|| (internalLetter.getS_id() == preList.get(j).getR_id() && internalLetter.getR_id() == preList.get(j).getS_id())){
						count ++;
					}
				}
				internalLetter.setNum(count);
				temp.add(internalLetter);
			}
		}
		return temp;
	}

	/**
	 * 获取系统信息列表
	 */
	private List<InternalLetter> getUserMsgList(String response) throws JSONException {
		// Returns null unless the code field is "0" and the list has entries.
		List<InternalLetter> list1 = new ArrayList<InternalLetter>();
		List<InternalLetter> list = null;
		JSONObject jsonObject = new JSONObject(response);
		if (jsonObject.getString("code").equals("0")) {
			JSONArray jsonArray = jsonObject.getJSONObject("data")
					.getJSONArray("list");
			if (jsonArray != null && jsonArray.length() != 0) {// 获取到数据
				// The array is walked from its end, so list1 holds entries in reverse array order
				// and index 0 is handled last.
				for (int i = jsonArray.length()-1; i >= 0; i--) {
					JSONObject jsonEntry = jsonArray.getJSONObject(i);
					InternalLetter internalLetter = new InternalLetter();
					internalLetter.setId(jsonEntry.getInt("id"));
					internalLetter.setG_id(jsonEntry.getString("g_id"));
					internalLetter.setR_id(jsonEntry.getInt("r_id"));
					internalLetter.setS_id(jsonEntry.getInt("s_id"));
					internalLetter.setContent(jsonEntry.getString("con"));
					internalLetter.setTimeStamp(jsonEntry.getString("addtime"));
					internalLetter.setName(jsonEntry.getString("name"));
					internalLetter.setImageUrl(jsonEntry.getString("icon"));
					// 添加到list
					if(id == jsonEntry.getInt("r_id") || 
							id == jsonEntry.getInt("s_id") ||
							(jsonEntry.getInt("s_id") == 0 && jsonEntry.getInt("r_id") == id)){
						// Only entries where the user is the sender or receiver are kept; if the
						// array's first entry is kept, its id is saved as the last id for the next
						// request.
						if(i == 0){
							SharedPreferenceUtils.saveLastId(this, jsonEntry.getInt("id") + "");
						}
						// The first column is bound to null; the rest follow the table's column
						// order.
						String[] values = new String[]{
								null,
								jsonEntry.getInt("id") + "",
								jsonEntry.getString("g_id"),
								jsonEntry.getInt("s_id") + "",
								jsonEntry.getInt("r_id") + "",
								jsonEntry.getString("con"),
								jsonEntry.getString("addtime"),
								jsonEntry.getString("name"),
								jsonEntry.getString("icon")
						};
						mySQLiteOpenHelper.execData(INSERT_ALL_SQL,values);
						preList.add(internalLetter);
						list1.add(internalLetter);
					}
				}
				// Each kept message also went to preList; now the newest message of each
				// conversation is written to xxt_new_msg.
				list = getLatestInternal(list1);
			}
		}
		return list;
	}
	
	/**
	 * 把获得最新的一条数据返回回来
	 */
	private List<InternalLetter> getLatestInternal(List<InternalLetter> list){
		// Picks the newest message of each conversation, where a conversation is a pair of users
		// matched in either direction and all s_id 0 messages form one group. Older matches are
		// set to null in the list passed in, so later outer passes skip them.
		List<InternalLetter> tempList = new ArrayList<InternalLetter>();
		//找出每个对话中最新的一条
		for(int i = 0; i < list.size(); i ++){
			if(list.get(i) == null) continue;
			int r_id = list.get(i).getR_id();
			int s_id = list.get(i).getS_id();
			// addtime must be a numeric string; otherwise Long.parseLong throws
			// NumberFormatException, which the JSONException handler in onItemResultClick does not
			// catch.
			long addTime = Long.parseLong(list.get(i).getTimeStamp());
			int max_id = i;
			boolean isSingle = true;
			for(int j = 0; j < list.size(); j++){
				if (list.get(j) != null) {
					int rr_id = list.get(j).getR_id();
					int ss_id = list.get(j).getS_id();
					long addTempTime = Long.parseLong(list.get(j).getTimeStamp());
					// j also visits i itself, which always matches, so isSingle ends false for
					// every non-null i and max_id decides the result.
					if(((r_id == rr_id && s_id == ss_id) || (r_id == ss_id && s_id == rr_id)) ||
							(s_id == 0 && ss_id == 0)){
						isSingle = false;
						// On a tie the current newest is kept. Example: A (5,9) at 200 and B (9,5)
						// at 100: for i=0, B is older and is nulled, A is added, and the pass for
						// i=1 is skipped.
						if(addTime >= addTempTime){
							if(max_id != j){
								list.set(j, null);
							}
						}else{
							if(max_id != j){
								list.set(max_id, null);
							}
							max_id = j;
							addTime = addTempTime;
						}
					}
				}
			}
			int sqlId = isSingle ? i : max_id;
			tempList.add(isSingle ? list.get(i) : list.get(max_id));
			
			String[] values = new String[]{
					null,
					list.get(sqlId).getId() + "",
					list.get(sqlId).getG_id(),
					list.get(sqlId).getS_id() + "",
					list.get(sqlId).getR_id() + "",
					list.get(sqlId).getContent(),
					list.get(sqlId).getTimeStamp(),
					list.get(sqlId).getName(),
					list.get(sqlId).getImageUrl()
			};
			
			// tempId is the other party: r_id when the user sent the message, else s_id.
			int tempId = list.get(sqlId).getS_id();
			tempId = id == list.get(sqlId).getS_id() ? list.get(sqlId).getR_id():tempId;
			String[] values1 = new String[]{
					tempId + "",
					tempId + ""
			};
			// An existing row for that party is updated; if there is none, the message is
			// inserted.
			int count = mySQLiteOpenHelper.selectCount(SELECT_LATEST_SINGLE_SQL, values1);
			if(count == 0){
				mySQLiteOpenHelper.execData(INSERT_LATEST_SQL, values);
			}else if(count > 0){
				// Values are reordered to match UPDATE_LATEST_SINGLE_SQL: fields first, then s_id
				// and r_id for the where clause.
				mySQLiteOpenHelper.execData(UPDATE_LATEST_SINGLE_SQL, new String[]{
						values[1],
						values[2],
						values[5],
						values[6],
						values[7],
						values[8],
						values[3],
						values[4]
				});
			}
		}
		return tempList;
	}
	
	@Override
	public void onRefresh() {
		// Goes back to the first page; isOnRefresh is reassigned from endUpdate's result in
		// onItemResultClick.
		isOnRefresh = true;
		pN = 1;
		netWork(false);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request; pagerCount is never changed from 1 in
		// this class.
		pN++;
		ReFreshAndLoadMore.loadMore(this, listView, pN, pagerCount, netWorktUtil, 1,
				USER_MESSAGE_LIST_URL, CommunityPostMap.getUserMagList(SharedPreferenceUtils.getLastId(this)), 1);
	}
	
	@Override
	public void onHomePressed() {
		// Both home callbacks only set the flag; onResume acts on it.
		isHomeToResume = true;
	}
	
	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}
}
