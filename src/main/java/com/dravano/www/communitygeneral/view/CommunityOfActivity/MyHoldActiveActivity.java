/*
 * Shows a paged list of HoldActive entries, fetched from the join-activity endpoint for the "id"
 * intent extra, under the title passed as "title". A pull-down sets pN to 1 and requests again,
 * and a pull-up raises pN through ReFreshAndLoadMore.loadMore. Every reply arrives in
 * onItemResultClick, which replaces or appends rows, reads pagerCount from the first item, and
 * switches the pull mode between start-only and both ends. Tapping a row passes its custom url and
 * title to MyCustomUrl, and a Home press makes the next resume open the ad screen.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dravano.www.communitygeneral.BaseActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.customadapter.HoldActiveAdapter;
import com.dravano.www.communitygeneral.model.HoldActive;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.JsonSameModel;
import com.dravano.www.communitygeneral.utils.MyCustomUrl;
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

public class MyHoldActiveActivity extends BaseActivity implements
		NetWorktUtil.OnResultClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener, HomeWatcher.OnHomePressedListener
{

	//	我报名的活动
	private static String MY_ACTIVITY_URL = "http://api.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Project&act=joinActivity";
	//	返回按钮
	private ImageView image_back;
	//	标题文字
	private TextView text_title;
	//	上下拉控件
	private PullToRefreshListView mPullRefreshListView;
	//	列表
	private ListView listView;
	//	适配器
	private HoldActiveAdapter myActiveAdapter;
	//	数据
	private List<HoldActive> myActiveList = new ArrayList<>();
	//	网络数据请求
	private NetWorktUtil netWorktUtil;
	//	current pager
	private int pN = 1;
	//	是否正在刷新
	private boolean isOnRefresh = false;
	//	最大页数
	private int pagerCount = 1;
	//	传递进来要报存的id，号码
	private int id;
	//	标题
	private String title;
	//	示空时所显示的文本控件
	private TextView textView_empty;
	//示空时所显示的文本
	private String not_my;
	//	示空时所显示的框
	private LinearLayout linear_list_empty;
	//	选中的item
	private int chooseId;
	//	Home键监听
	private HomeWatcher mHomeWatcher;
	//	是否按下Home键后返回，返回时进入广告页
	private boolean isHomeToResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_active2);
		// getData must run first, because operateView uses title and netWork sends id; initView
		// must run before the methods that touch the found views.
		getData();
		init();
		initView();
		operateView();
		operateListView();
		netWork();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// The watcher lives from resume to pause, and the flag is cleared before the ad screen
		// opens so it is shown only once per Home press.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
		if(isHomeToResume){
			isHomeToResume = !isHomeToResume;
			IntentToIntent.intentToAdv(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		super.onPause();
	}

	@Override
	public void onHomePressed() {
		isHomeToResume = true;
	}

	@Override
	public void onHomeLongPressed() {
		isHomeToResume = true;
	}

	//	得到数据
	private void getData() {
		// id falls back to 1 when the extra is absent, and it is sent as a string with every page
		// request.
		id = getIntent().getIntExtra("id",1);
		title = getIntent().getStringExtra("title");
	}

	//	初始化
	private void init() {
		netWorktUtil = new NetWorktUtil(this);
		netWorktUtil.setOnResultClickInterface(this);
		not_my = getResources().getString(R.string.null_my_hold_activity_msg);
	}

	//	初始化各个控件
	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_back);
		text_title = (TextView) findViewById(R.id.text_title);
		// TextView.setTextSize(float) interprets 18 as scaled pixels.
		text_title.setTextSize(18);
		textView_empty = (TextView) findViewById(R.id.textView_empty);
		linear_list_empty = (LinearLayout) findViewById(R.id.linear_list_empty);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Clicks, the adapter and the empty view all attach to the inner ListView that the pull
		// widget wraps.
		listView = mPullRefreshListView.getRefreshableView();
	}

	//	操作各个控件
	private void operateView() {
		image_back.setVisibility(View.VISIBLE);
		image_back.setImageResource(R.drawable.btn_return);
		text_title.setText(title);
		image_back.setOnClickListener(this);
	}

	//	上下拉控件添加监听
	private void operateListView() {
		// The list starts in pull-down-only mode, and pull-up only becomes available once a
		// non-empty page switches the mode to BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnItemClickListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setOnRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						setLoadMore();
					}
				});
	}

	//	用于刷新
	private void setOnRefresh() {
		// isOnRefresh is not set here; the reply still replaces the list, because pN is 1 on
		// arrival.
		pN = 1;
		ReFreshAndLoadMore.netWork(true,netWorktUtil,0,MY_ACTIVITY_URL, CommunityPostMap.joinActiveList(id + "",pN+""),1);
	}

	//	用于加载下一页
	private void setLoadMore() {
		pN++;
		// For example, pN goes from 1 to 2 here. If loadMore returns false, pN goes back to 1,
		// pull-up is disabled again, and the spinner is stopped.
		boolean isNext = ReFreshAndLoadMore.loadMore(this, null, pN, pagerCount, netWorktUtil, 0, MY_ACTIVITY_URL,
				CommunityPostMap.joinActiveList(id + "",pN+""), 1);
		if (!isNext) {
			pN--;
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.onRefreshComplete();
		}
	}

	//	网络请求
	private void netWork() {
		ReFreshAndLoadMore.netWork(true,netWorktUtil,0,MY_ACTIVITY_URL, CommunityPostMap.joinActiveList(id + "",pN+""),1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
		}
	}

	//	点击列表项
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		//声明一个自定义Url
		MyCustomUrl myCustomUrl = new MyCustomUrl();
		//调用自定义Url方法，列表带有头部，故位置减一
		myCustomUrl.exchangeUrl(this,myActiveList.get(position - 1).getCustomUrl(),
				myActiveList.get(position - 1).getTitle());
	}


	@Override
	public void onItemResultClick(int type, boolean isSuccess, String response) {
		if (isSuccess) {
			// For an empty body, a later page's increment is undone, the spinner is stopped and
			// the adapter is still refreshed so the empty view matches the list.
			if (TextUtils.isEmpty(response)) {
				if (pN > 1) {
					pN--;
				}
				mPullRefreshListView.onRefreshComplete();
				ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
				initAdapter();
			} else {
				List<HoldActive> list = new ArrayList<>();
				try {
					// If parsing throws, list keeps the empty ArrayList created above and takes
					// the empty-page path: start-only mode and pagerCount 1.
					list = JsonSameModel.getMyHoldActivetList(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (list != null) {
					if (list.size() > 0) {
						pagerCount = list.get(0).getPageCount();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						//	当没有数据的时候，下拉刷新模式
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						pagerCount = 1;
					}
					// The list is replaced on a refresh or on page 1 and appended to otherwise.
					// For example, a page 2 reply adds its rows after those of page 1.
					if (isOnRefresh || pN == 1) {
						myActiveList.clear();
						myActiveList.addAll(list);
					} else {
						myActiveList.addAll(list);
					}
				} else {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					pagerCount = 1;
					// Adding an empty list leaves myActiveList unchanged, so the rows already
					// shown stay.
					myActiveList.addAll(new ArrayList<HoldActive>());
				}
				initAdapter();
				// completeNetWork's result, computed from pN and pagerCount, becomes isOnRefresh;
				// when it is true, the next reply replaces the list instead of appending.
				if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
					isOnRefresh = true;
				} else {
					isOnRefresh = false;
				}
			}
		} else {
			// A failed load-more undoes setLoadMore's increment, so the next pull requests the
			// same page again.
			if (pN > 1) {
				pN--;
			}
			if (ReFreshAndLoadMore.completeNetWork(mPullRefreshListView, pN, pagerCount)) {
				isOnRefresh = true;
			} else {
				isOnRefresh = false;
			}
			ShowToastUtils.showToast(this,getResources().getString(R.string.service_error));
			initAdapter();
		}
	}

	//	初始化公用适配器
	private void initAdapter() {
		// The empty-state text is set on every call, so it is in place whether or not the adapter
		// already exists.
		textView_empty.setText(not_my);
		if (myActiveAdapter != null) {
			myActiveAdapter.notifyDataSetChanged();
		} else {
			setMyActiveAdapter();
		}
		if (myActiveList.size() == 0) {
			linear_list_empty.setVisibility(View.VISIBLE);
		} else {
			linear_list_empty.setVisibility(View.GONE);
		}
	}

	//	初始化适配器
	private void setMyActiveAdapter() {
		// The adapter is created on the first reply, and every later call to initAdapter only
		// notifies it.
		myActiveAdapter = new HoldActiveAdapter(this, myActiveList);
		listView.setDivider(null);
		listView.setEmptyView(linear_list_empty);
		listView.setAdapter(myActiveAdapter);
	}
}
