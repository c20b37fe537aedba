/*
 * Shows a pull-to-refresh list of posts: either one user's posts, or posts of one type, depending
 * on whether the launching Intent carries a TieType. Requests go through NetWorktUtil with request
 * type 0 and page pN. The callback parses the page, reads the total page count from its first
 * item, appends to totalList (clearing it first after a refresh) and rebinds the adapter. Pull-up
 * paging is enabled only after a non-empty page arrives. Tapping a row opens the post detail,
 * whose result either removes the row or updates its comment and like counts.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.SocietyTiZieAdapter;
import com.dravano.www.communitygeneral.model.bbs.Bbs;
import com.dravano.www.communitygeneral.model.bbs.TieType;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.homewatcher.HomeWatcher;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.NetWorktUtil;
import com.dravano.www.communitygeneral.utils.httpconnectionutil.ReFreshAndLoadMore;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.utils.tishiShow.ShowToastUtils;

import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.json.JSONException;

public class OtherPersonTieZiActivity extends BaseActivity implements NetWorktUtil.OnResultClickListener,View.OnClickListener,AdapterView.OnItemClickListener,HomeWatcher.OnHomePressedListener{

	// 共同组件
	private TextView textView_empty;// 显示为空
	private NetWorktUtil netWorktUtil;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private SocietyTiZieAdapter societyTiZieAdapter;
	/**
	 * The adapter is built on this same list object, so clearing, appending or removing here
	 * followed by notifyDataSetChanged is what updates the rows.
	 */
	private List<Bbs> totalList=new ArrayList<Bbs>();
	/**
	 * When true, the next successful type-0 response replaces totalList instead of appending to
	 * it; the value comes from onRefresh and from completeNetWork.
	 */
	private boolean isOnRefresh=false;// 是否刷新
	/**
	 * 1-based page to request; load-more increments it and rolls it back when the request is
	 * refused or fails.
	 */
	private int pN=1;// 请求的页数
	/**
	 * Total pages, read from the first item of each non-empty page and reset to 1 for empty or
	 * unparsable ones.
	 */
	private int pagerCount=1;// 总页数
	private LinearLayout linear_list_empty;
	/** 是否显示toast **/
	private boolean showToast=false;
	private ImageView image_back;
	private TextView text_title;
	private String title;

	// 其他客户端Uid
	private int uid;
	/**
	 * When non-null, selects the type search endpoint and supplies both its type parameter and the
	 * screen title; when null, the list for uid is used.
	 */
	private TieType tieType;
	/**
	 * Endpoint for one user's post list, used when tieType is null.
	 */
	private static String BBS_TIE_ZI_USER_LIST = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=userList";
	/**
	 * Endpoint for the type search list, used when tieType is set.
	 */
	private static String BBS_TIE_ZI_SEARCH_LIST="http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Bbs&act=tieSearchList";
	// 选中的第几个item
	private int chooseId;

	// 用于处理点击home问题
	private HomeWatcher mHomeWatcher;
	// 点击home后再进入的时候跳转到广告页面
	private boolean isHomeToResume = false;

	/**
	 * getData fills uid, tieType and title before operateView shows the title and netWork builds
	 * its parameters; init creates netWorktUtil before any request is made.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previous);
		getData();
		init();
		initView();
		operateView();
		operateListView();
		netWork();
	}

	/**
	 *
	 * <p/>
	 * 功能描述：网络请求
	 */
	private void netWork() {
		// Request type 0 is the only type the callback handles; the page is sent as text, so pN 1
		// becomes "1".
		if(tieType!=null){
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, BBS_TIE_ZI_SEARCH_LIST,
					CommunityPostMap.SearchList(tieType.getType() + "", pN + ""), 1);
		}else{
			ReFreshAndLoadMore.netWork(true, netWorktUtil, 0, BBS_TIE_ZI_USER_LIST,
					CommunityPostMap.userList(uid+"", pN+""), 1);
		}
	}

	// 用于处理点击home问题
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		// 用于处理点击home问题
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		if (isHomeToResume) {
			// Resets the flag to false so that one home press triggers one advertisement launch.
			isHomeToResume = !isHomeToResume ? true : false;
			// 跳转到广告广告页面
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	}
	// 用于处理点击home问题
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);

		// 用于处理点击home问题
		mHomeWatcher.setOnHomePressedListener(null);
		// The watcher made in onResume is detached here, so home presses count only while this
		// screen is visible.
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	/**
	 * 功能描述：传递过来的参数
	 * 
	 */
	private void getData() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must return a bundle; a missing uid reads as 0, and a missing tieType as
		// null, which selects user-list mode.
		uid= bundle.getInt("uid");
		tieType=(TieType) bundle.getSerializable("tieType");
		if(tieType==null){
			title=getResources().getString(R.string.other_person_tie_zi);
		}else{
			title=tieType.getAll_type();
		}
	}

	/**
	 * 功能描述：实例化
	 */
	private void init() {
		showToast=false;
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
	}

	/**
	 * 功能描述：初始化控件
	 */
	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title=(TextView)findViewById(R.id.text_title);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = mPullRefreshListView.getRefreshableView();
		textView_empty = (TextView) findViewById(R.id.textView_empty);
		linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
	}

	/**
	 * 功能描述：操作
	 */
	private void operateView() {
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		text_title.setText(title);
		image_back.setOnClickListener(this);
	}

	/**
	 * 功能描述：下拉刷新
	 */
	private void operateListView() {
		listView.setOnItemClickListener(this);
		// Only pull-down is allowed until a non-empty page switches the mode to BOTH in the
		// callback.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 下拉上拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setOnRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setLoadMore();
			}
		});

	}



	/**
	 *
	 * <p/>
	 * 功能描述：下拉刷新
	 */
	private void setOnRefresh() {
		// A refresh restarts from page 1, and the returned flag makes the next response replace
		// the list.
		pN=1;
		if(tieType!=null){
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, BBS_TIE_ZI_SEARCH_LIST,
					CommunityPostMap.SearchList(tieType.getType() + "", pN + ""), true, 1);
		}else{
			isOnRefresh = ReFreshAndLoadMore.onRefresh(this, netWorktUtil, 0, BBS_TIE_ZI_USER_LIST,
					CommunityPostMap.userList(uid+"", pN+""), true, 1);
		}
	}

	/**
	 *
	 * <p/>
	 * 功能描述：上拉加载更多
	 */
	private void setLoadMore() {
		// pN is advanced before the request so that the new page number goes into the parameters.
		// If loadMore returns false, say pN went from 2 to 3, it drops back to 2, pull-up is
		// turned off and the spinner is stopped.
		pN=pN+1;
		boolean isAvailable;
		if(tieType!=null){
			isAvailable = ReFreshAndLoadMore
					.loadMore(this, null, pN, pagerCount, netWorktUtil, 0,BBS_TIE_ZI_SEARCH_LIST,
							CommunityPostMap.SearchList(tieType.getType() + "", pN + ""),1);
		}else{
			isAvailable = ReFreshAndLoadMore
					.loadMore(this, null, pN, pagerCount, netWorktUtil, 0,BBS_TIE_ZI_USER_LIST,
							CommunityPostMap.userList(uid+"", pN + ""),1);
		}
		if (!isAvailable) {
			pN = pN-1;
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 功能描述：初始化adapter
	 *
	 * 
	 */
	private void initAdapter() {
		// The first call creates the adapter and the list styling, including a transparent
		// selector and the empty view; later calls only notify. The empty layout's visibility is
		// also set directly from totalList's size.
		if (societyTiZieAdapter == null) {
			textView_empty.setText(getResources().getString(R.string.no_tie_zi));
			societyTiZieAdapter = new SocietyTiZieAdapter(OtherPersonTieZiActivity.this, totalList);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setSelector(new ColorDrawable(0));
			listView.setEmptyView(linear_list_empty);
			listView.setAdapter(societyTiZieAdapter);
		} else {
			societyTiZieAdapter.notifyDataSetChanged();
		}
		if (totalList.size() == 0) {
			linear_list_empty.setVisibility(View.VISIBLE);
		} else {
			linear_list_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能描述：网络请求回调
	 * 
	 * @param type
	 *            返回类型
	 * @param isSuccess
	 *            是否成功
	 * @param response
	 *            字符串
	 */
	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		Log.d("ooooopppp--->",response);
		if (isSuccess) {
			Log.d("tie_zi_dev",response);
			// An empty body counts as a server error; the list, pN and pagerCount are left as they
			// were.
			if (TextUtils.isEmpty(response)) {// 如果为空
				if(showToast){
					ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
				}
			} else {
				if (type == 0) {
					// A JSONException leaves list null. Like an empty page, this sets pagerCount
					// to 1 and allows pull-down only, but unlike an empty page it skips clearing
					// totalList on a refresh.
					List<Bbs> list=null;
					try {
						list= JsonSameModel.getTieZiList(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(list==null){
						pagerCount=1;
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else if(list.size()==0){
						pagerCount=1;
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else{
						// The total page count is taken from the first item of the page.
						pagerCount=list.get(0).getPagerCount();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					if(list!=null){
						if(isOnRefresh){// 如果是刷新
							totalList.clear();
						}
						totalList.addAll(list);
					}
					initAdapter();
					// 返回pagerCount是否大于pn
					if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
						isOnRefresh=true;
					}else{
						isOnRefresh=false;
					}
				}
			}
		} else {
			// A failed request undoes a load-more increment, so pN 3 drops back to 2 and the next
			// pull-up asks for page 3 again; page 1 is not decremented.
			if(pN>1){
				pN=pN-1;
			}
			if(ReFreshAndLoadMore.completeNetWork(mPullRefreshListView,pN,pagerCount)){
				isOnRefresh=true;
			}else{
				isOnRefresh=false;
			}
			if(showToast){
				ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 功能描述: listview的点击事件
	 * 
	 * 
	 * @param position
	 *            第position个
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView counts one row ahead of totalList, so the code subtracts one and position 1
		// maps to index 0; onActivityResult later uses chooseId.
		chooseId=position-1;
		// 调到详情
		IntentToIntent.intentToTieZiDetails(this, totalList.get(chooseId).getId());
	}

	/**
	 * 功能描述：接收详情页返回的数据，更新评论数和点赞数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// chooseId refers to the last item opened; missing counts become 0. Result 71 means the
		// post was deleted and carries no counts.
		if(requestCode==90 && resultCode==71){
			// The row opened last is removed from totalList, and the adapter is notified so the
			// row disappears.
			totalList.remove(chooseId);
			societyTiZieAdapter.notifyDataSetChanged();
		}else if(requestCode==90 && data!=null){
			Bundle bundle=data.getExtras();
			// The returned counts overwrite the item's comment and like values in place.
			totalList.get(chooseId).setComment(bundle.getInt("comment_nums"));
			totalList.get(chooseId).setZan(bundle.getInt("zan_nums"));
			societyTiZieAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 如果用户按下home键
	 */
	@Override
	public void onHomePressed() {
		isHomeToResume = true;

	}

	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}
}
