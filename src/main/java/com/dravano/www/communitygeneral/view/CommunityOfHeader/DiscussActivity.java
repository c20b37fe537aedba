/*
 * Shows the comment list for one item and lets the user post a new comment to it. The item's `id`
 * and `type` come from the launching intent, and `type` ("header", "event", "projectInfo" or
 * "wangJie") picks which pair of list and add endpoints every request uses. All requests go
 * through `netWorktUtil` and come back in `onItemResultClick`: request code 0 carries a page of
 * comments and code 1 the result of posting one. A successful post resets paging and reloads page
 * 1. The fields `pN`, `pagerCount`, `isOnRefresh` and `data` are shared by paging, refresh,
 * posting and result handling.
 */
package com.dravano.www.communitygeneral.view.CommunityOfHeader;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.DiscussAdapter;
import com.dravano.www.communitygeneral.model.header.ContentDisscuss;
import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.edittextutils.FocusEditText;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 讨论
 *
 */
public class DiscussActivity extends BaseActivity implements
		NetWorktUtil.OnResultClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener,
		MyPullToRefreshView.OnHeaderRefreshListener,
		MyPullToRefreshView.OnFooterRefreshListener,HomeWatcher.OnHomePressedListener{
	/**
	 * Endpoints come in list/add pairs, one pair per `type` value; the list endpoint takes a page
	 * number and the add endpoint takes the message text.
	 */
	private static String COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Article&act=comment";
	private static String ADD_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Article&act=addComment";
	private static String BIG_EVENT_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=comment";
	private static String BIG_EVENT_ADD_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Assn&act=addComment";
	private static String PRPJECT_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=commentInfo";
	private static String PROJECT_ADD_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=addComment";
	private static String HISTORY_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=historyComment";//往届项目评论
	private static String ADD_HISTORY_COMMENT_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=addHistoryComment";//添加往届项目评论

	private ListView listView;
	private ImageView image_back;
	private TextView text_title;
	private DiscussAdapter discussAdapter;
	/**
	 * Backing list handed to the adapter; it is changed in place so that `notifyDataSetChanged`
	 * shows new rows without building a new adapter.
	 */
	private List<ContentDisscuss> data = new ArrayList<ContentDisscuss>();
	private MyPullToRefreshView myPullToRefreshView;
	private NetWorktUtil netWorktUtil;
	/**
	 * When true, the next successful list result replaces `data` instead of appending to it; the
	 * send button and the header refresh set it, and `completeNetWork`'s return value resets it.
	 */
	private boolean isOnRefresh = false;
	/**
	 * One-based page number sent with list requests; footer loading advances it and steps it back
	 * when a load is refused or fails.
	 */
	private int pN = 1;
	/**
	 * Total page count taken from the last parsed list response and passed to `loadMore` when the
	 * footer is pulled.
	 */
	private int pagerCount = 1;
	private TextView textView_empty;
	private EditText edit_input;
	private Button button_send;
	private TextView text_show;//用于当点击之后编辑框弹出
	private int id;
	private String type;
	private String message = "";
	private LinearLayout linear_list_empty;//为listview设置的空访视图
	private LinearLayout linear_input;//输入框的视图
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss);
		// `getData` must run before `operateView` and `netWork`, because both call `type.equals`;
		// a missing "type" extra leaves `type` null and makes those calls throw.
		getData();
		init();
		initView();
		operateView();
		operateListView();
		// Initial load of page 1; `isOnRefresh` is still false, so the results are appended to the
		// empty list.
		netWork();
	}

	private HomeWatcher mHomeWatcher;
	/**
	 * Set by either home-key callback and consumed once by the next `onResume`.
	 */
	private boolean isHomeToResume = false;


	/***
	 * 数据请求
	 */
	private void netWork(){
		// Only "projectInfo" builds its parameters with `commentInfoList`; the other types use
		// `comment`. An unrecognised `type` sends nothing, so `initAdapter` never runs and the
		// list stays unset.
		if (type.equals("header"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), 1);
		else if (type.equals("event"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
					BIG_EVENT_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), 1);
		else if (type.equals("projectInfo"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
					PRPJECT_COMMENT_URL,
					CommunityPostMap.commentInfoList("" + id, "" + pN), 1);
		else if (type.equals("wangJie"))//往届项目评论
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0,
					HISTORY_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), 1);

	}
	/***
	 * 设置当前页面友盟统计和HOME键监听
     */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// A new watcher is started on each resume and stopped in `onPause`, so home-key listening
		// is active only while the screen is in the foreground.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		if (isHomeToResume) {
			// The flag is cleared before `intentToAdv` runs, so one home press leads to exactly
			// one call.
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	}
	/***
	 * 设置当前页面友盟统计和HOME键监听
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// Relies on `onResume` having created `mHomeWatcher` earlier.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}
	//接收数进行数据的初始化
	private void getData(){
		// Defaults to 0 when the intent carries no "id".
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getStringExtra("type");
	}
	/***
	 * 初始化成员变量
	 */
	private void init() {
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}
	/**
	 * 实例化视图
	 */
	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		myPullToRefreshView = (MyPullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		listView = (ListView) findViewById(R.id.list_view_show);
		textView_empty = (TextView) findViewById(R.id.textView_empty);
		edit_input = (EditText) findViewById(R.id.edit_input);
		button_send = (Button) findViewById(R.id.button_send);
		text_show = (TextView) findViewById(R.id.text_show);
		// The tappable `text_show` placeholder is shown and the real input hidden; tapping the
		// placeholder swaps them in `onClick`.
		text_show.setVisibility(View.VISIBLE);
		edit_input.setVisibility(View.GONE);
		linear_input = (LinearLayout) findViewById(R.id.linear_input);
		linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);

	}

	/***
	 * 设置返回按钮类型和监听
	 * 根据不同的类型设置标题
	 * 设置发布按钮的高度与输入框相同
	 * 设置发布按钮的监听
	 * 设置文字显示框的监听
	 */
	private void operateView() {
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		image_back.setOnClickListener(this);
		if (type.equals("wangJie"))
			text_title.setText(getResources().getString(R.string.ping_jia));
		else
			text_title.setText(getResources().getString(R.string.ping_lun));
		//设置按钮的高度和edit高度相同
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		edit_input.measure(w, h);
		int height = edit_input.getMeasuredHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button_send
				.getLayoutParams();
		params.height = height;
		button_send.setLayoutParams(params);
		button_send.setOnClickListener(this);
		text_show.setOnClickListener(this);
		linear_input.setVisibility(View.VISIBLE);
	}
	/***
	 * 下拉刷新和listview监听实现
	 */
	private void operateListView() {
		listView.setOnItemClickListener(this);
		myPullToRefreshView.setOnHeaderRefreshListener(this);
		myPullToRefreshView.setOnFooterRefreshListener(this);
		listView.setDividerHeight(0);
	}
	/**
	 * 初始化Adapter
	 * 当为空时设置提示语并且加载空视图
	 */
	private void initAdapter() {
		// The adapter, empty view and empty-message text are set up once, on the first list
		// result; later results only notify the adapter.
		if (discussAdapter == null) {
			textView_empty.setText(getResources().getString(R.string.content_discuss_msg_null));
			discussAdapter = new DiscussAdapter(this, data, type);
			listView.setEmptyView(linear_list_empty);//当listview的值是空时则出现
			listView.setAdapter(discussAdapter);
			listView.setDivider(null);
		} else {
			discussAdapter.notifyDataSetChanged();
		}
		// The empty view's visibility is also set by hand from the current size of `data`.
		if (data.size() == 0)
			linear_list_empty.setVisibility(View.VISIBLE);
		else
			linear_list_empty.setVisibility(View.GONE);
	}

	/***
	 * 数据请求结果
	 * 评论列表
	 * type0
	 * 添加评论
	 *type1
	 */
	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if (isSuccess) {
			Log.d("DiscussActivity", response);
			if (TextUtils.isEmpty(response))
				ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
			else {
				if (type == 0) {
					// A parse error leaves `list` null. `data` then stays as it was, but the
					// adapter is still refreshed and the pull view is still completed.
					List<ContentDisscuss> list = null;
					try {
						list = getContentList(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (list != null) {
						// For example, after a post `pN` is 1 and `isOnRefresh` is true, so page 1
						// replaces the old rows instead of being appended to them.
						if (isOnRefresh) {
							data.clear();
						}
						data.addAll(list);
					}
					initAdapter();
					isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
				} else
					try {
						// Only when `getResult` returns true for an add response does the list
						// restart from page 1.
						if (type == 1
								&& JsonSameModel.getResult(
								response,
								DiscussActivity.this,
								getResources().getString(
										R.string.success_add_comment))) {
							pN = 1;
							netWork();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		} else {
			// A failed page load steps back, for example from page 3 to 2, so the next footer pull
			// asks for the same page again; a failed add leaves `pN` unchanged.
			if (type == 0 && pN > 1) {
				pN--;
			}
			isOnRefresh = ReFreshAndLoadMore.completeNetWork(myPullToRefreshView);
			ShowToastUtils.showToast(this, getResources().getString(R.string.service_error));
		}
	}
	/***
	 * 对评论列表数据解析
	 */
	private List<ContentDisscuss> getContentList(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);
		// A "code" of "0" means success; any other value returns null. A missing key throws a
		// `JSONException`, which the caller catches.
		if (jsonObject.getString("code").equals("0")) {
			List<ContentDisscuss> list = new ArrayList<ContentDisscuss>();
			JSONObject jsonData = jsonObject.getJSONObject("data");
			JSONArray jsonArray = jsonData.getJSONArray("data");
			// `pagerCount` is updated before the empty check, so an empty page still refreshes it.
			pagerCount = jsonData.getInt("pageCount");
			// An empty page returns null, just as a failure does, so the caller leaves `data`
			// unchanged.
			if (jsonArray.length() == 0)
				return null;
			for (int i = 0; i < jsonArray.length(); i++) {
				ContentDisscuss contentDisscuss = new ContentDisscuss();
				JSONObject jsonEntry = jsonArray.getJSONObject(i);
				// Keys read with `getString`/`getInt` are required and throw if absent; `i_id`,
				// `school_id` and `school_time` use `opt*` and fall back to 0 or "".
				contentDisscuss.setAddTime(jsonEntry.getString("addtime"));
				contentDisscuss.setId(jsonEntry.getInt("id"));
				contentDisscuss.setCom_user(jsonEntry.getString("com_user"));
				contentDisscuss
						.setComment_num(jsonEntry.getInt("comment_num"));
				contentDisscuss.setCon(jsonEntry.getString("con"));
				contentDisscuss.setI_id(jsonEntry.optInt("i_id"));
				contentDisscuss.setIcon(jsonEntry.getString("icon"));
				contentDisscuss.setSchool_id(jsonEntry.optInt("school_id"));
				contentDisscuss.setSchool_time(jsonEntry.optString("school_time"));
				contentDisscuss.setPraise_count(jsonEntry
						.getInt("praise_count"));
				contentDisscuss.setPraise_status(jsonEntry
						.getInt("praise_status"));
				list.add(contentDisscuss);
			}
			return list;

		}
		return null;
	}
	/***
	 * 按钮点击事件
	 * 回退按钮点击事件，发布评论按钮，文字提示框
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.text_show:
			edit_input.setVisibility(View.VISIBLE);
			FocusEditText.focausEditWidthInputMethodManager(edit_input);
			text_show.setVisibility(View.GONE);
			break;
		case R.id.button_send:
			// The keyboard is hidden before the text is read and validated.
			FocusEditText.cancleKeyCode(this, edit_input);
			message = edit_input.getText().toString().trim();
			if (TextUtils.isEmpty(message))
				ShowToastUtils.showToast(this,
						getResources().getString(R.string.null_send));
			else {
				// Set before sending so that the reload after a successful post replaces the list.
				isOnRefresh = true;
				sendMessage();
			}
			// The input is cleared whether or not anything was sent.
			edit_input.setText("");
			edit_input.setHint(getResources().getString(R.string.text_input_text));
			break;
		default:
			break;
		}
	}
	/**
	 * 提交评论数据
	 *
	 */
	private void sendMessage() {
		// Request code 1 routes each reply to the add branch of `onItemResultClick`; only
		// "wangJie" builds its parameters with `addCommentP`.
		if (type.equals("header"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
					ADD_COMMENT_URL,
					CommunityPostMap.addComment("" + id, message), 1);
		else if (type.equals("event"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
					BIG_EVENT_ADD_COMMENT_URL, CommunityPostMap
							.addComment("" + id, message), 1);
		else if (type.equals("projectInfo"))
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
					PROJECT_ADD_COMMENT_URL,
					CommunityPostMap.addComment("" + id, message), 1);
		else if (type.equals("wangJie"))//添加往届项目评论
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 1,
					ADD_HISTORY_COMMENT_URL,
				CommunityPostMap.addCommentP("" + id, message), 1);
	}
	//列表项点击不做处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/***
	 * 顶部刷新,恢复加载页数，调用数据请求方法
	 */
	@Override
	public void onHeaderRefresh(MyPullToRefreshView view) {
		// Resets paging to page 1 and keeps `onRefresh`'s return value in `isOnRefresh`, which
		// decides whether the result replaces `data`.
		pN = 1;
		if (type.equals("header"))
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
					COMMENT_URL, CommunityPostMap.comment("" + id, "" + pN),
					false, 1);
		else if (type.equals("event"))
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
					BIG_EVENT_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), false, 1);
		else if (type.equals("projectInfo"))
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
					PRPJECT_COMMENT_URL,
					CommunityPostMap.commentInfoList("" + id, "" + pN), false,
					1);
		else if (type.equals("wangJie"))//往届项目评论
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0,
					HISTORY_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), false, 1);
	}
	/***
	 * 底部加载,判断是否有数据
	 */
	@Override
	public void onFooterRefresh(MyPullToRefreshView view) {
		// The page number is advanced first so that `loadMore` can compare it with `pagerCount`.
		// If nothing is requested, for example because `loadMore` refuses at page 3 or the type is
		// unrecognised, `pN` steps back to 2 and the footer is closed.
		pN++;
		boolean is = false;
		if (type.equals("header"))
			is = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
					netWorktUtil, 0, COMMENT_URL, CommunityPostMap.comment(""
							+ id, "" + pN), 1);
		else if (type.equals("event"))
			is = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
					netWorktUtil, 0, BIG_EVENT_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), 1);
		else if (type.equals("projectInfo"))
			is = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
					netWorktUtil, 0, PRPJECT_COMMENT_URL,
					CommunityPostMap.commentInfoList("" + id, "" + pN), 1);
		else if (type.equals("wangJie"))//往届项目评论
			is = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount,
					netWorktUtil, 0, HISTORY_COMMENT_URL,
					CommunityPostMap.comment("" + id, "" + pN), 1);
		if (!is) {
			pN--;
			myPullToRefreshView.onFooterRefreshComplete();
		}
	}
	/***
	 * 判断是否HOME键按下
	 */
	@Override
	public void onHomePressed() {
		// A short home-key press and a long press both cause `intentToAdv` to be called on the
		// next resume.
		isHomeToResume = true;
	}
	/***
	 * 判断是否长按HOME键
	 */
	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}
}
