/*
 * Drives paging for pull-to-refresh lists: onRefresh and loadMore start a request through
 * NetWorktUtil, and when the response or the last page arrives, endUpdate or completeNetWork stops
 * the list's refresh and load indicators. The page number and page count come from the caller and
 * decide whether another page is requested.
 */
package com.dravano.www.communitygeneral.utils.httpconnectionutil;

import android.content.Context;

import com.dravano.www.communitygeneral.pulltorefresh.MyPullToRefreshView;
import com.dravano.www.communitygeneral.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.dravano.www.communitygeneral.pulltorefresh.RefreshTime;
import com.dravano.www.communitygeneral.utils.timeutil.GetTimeUtils;

import java.util.Map;

import library.PullToRefreshBase;

public class ReFreshAndLoadMore {

	public static boolean loadMore(Context context,
			PullToRefreshSwipeMenuListView listView, int pN, int pagerCount,
			NetWorktUtil netWorktUtil, int type, String url,
			Map<String, String> params,int requestMethod) {
		boolean isLoadMore = false;
		// Pages are requested while pN has not passed pagerCount; e.g. pN 3 with pagerCount 2
		// sends nothing, stops the list and returns false.
		if (pN <= pagerCount) {
			// Load-more requests never show a dialog.
			netWork(false, netWorktUtil, type, url, params,requestMethod);
			isLoadMore = true;
		} else {
			// 更新刷新时间，停止刷新，取消更多

			if (listView != null) {
				endUpdate(context,listView);
				listView.setNoMore(false);
			}
		}

		return isLoadMore;
	}

	public static boolean onRefresh(Context context,NetWorktUtil netWorktUtil, int type,
			String url, Map<String, String> params, boolean isShowDialog,int requestMethod) {
		// 刷新设置时间
		RefreshTime.setRefreshTime(context,GetTimeUtils.getLocalTimeSecondDynasty(GetTimeUtils.getCurrentTimeMillis()));
		// The refresh time is stored before the request so endUpdate can show it once the list
		// stops.
		netWork(isShowDialog, netWorktUtil, type, url, params,requestMethod);
		return true;
	}

	public static void netWork(boolean isShowDialog, NetWorktUtil netWorktUtil,
			int type, String url, Map<String, String> params,int requestMethod) {
		// 开启网络请求
		netWorktUtil.getHttpsCookie(
				isShowDialog, type,  url, params,requestMethod);
	}

	public static void initListViewReFreshAndLoadMore(
			PullToRefreshSwipeMenuListView listView) {
		listView.setPullRefreshEnable(true);
		// 设置是否可以下拉刷新
		listView.setPullLoadEnable(true);
		// 设置是否可以上拉刷新
	}

	public static void initListViewOnlyLoadMore(
			PullToRefreshSwipeMenuListView listView) {
		listView.setPullRefreshEnable(false);
		// 设置是否可以下拉刷新
		listView.setPullLoadEnable(true);
		// 设置是否可以上拉刷新
	}

	public static boolean endUpdate(Context context,PullToRefreshSwipeMenuListView listView) {
		// Reads back the time saved by onRefresh, through the application context.
		listView.setRefreshTime(RefreshTime.getRefreshTime(context.getApplicationContext()));
		// 刷新完成设置刷新时间
		listView.stopRefresh();
		listView.stopLoadMore();

		return false;
	}

	public static boolean completeNetWork(MyPullToRefreshView myRefreshView) {
		myRefreshView.onFooterRefreshComplete();

		myRefreshView.onHeaderRefreshComplete(GetTimeUtils.getLocalTimeSecondDynasty(GetTimeUtils.getCurrentTimeMillis()));

		return false;
	}

	public static boolean completeNetWork(
			PullToRefreshBase pullToRefreshGridView, int pN, int pagerCount) {
		pullToRefreshGridView.onRefreshComplete();
		boolean isLoadMore = false;
		// Once the last page is reached the grid only allows pulling from the start and true is
		// returned, e.g. pN 2 with pagerCount 2.
		if (pN >= pagerCount) {
			pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			isLoadMore = true;
		}
		return isLoadMore;
	}
}
