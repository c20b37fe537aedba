/*
 * Shared helpers for the forum tests. They act as other users straight against the test server
 * (as, post), open the main screen and switch to its forum tab, and find that tab's nested page
 * fragments and their pull-to-refresh lists. They also read row texts past the header row,
 * simulate item clicks and finger drags, and capture screens started for a result so the result
 * can be handed back. The waiting helpers poll a condition through waitFor instead of sleeping.
 * society and page only work once forumTab (or an equivalent open) has attached the forum
 * fragment.
 */
package com.dravano.www.communitygeneral.view.CommunityBbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.fragment.FragmentOfSociety2;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.application.SysApplication;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import library.PullToRefreshListView;

/** 帖子这一块的测试共用的：别的用户发帖回帖、主界面的帖子栏、列表的行、拉动 */
public abstract class ForumTest extends ServerTest {

	/**
	 * Fixed account that forumTab signs in with; subclasses reuse it as the user under test.
	 */
	protected static final String TEL = "13800000171";
	protected static final String PASSWORD = "secret171";
	protected static final String NAME = "陈明";

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** 登录的用户发一个请求（表单和 app 发的一样），服务器的回答 */
	protected JSONObject as(String tel, String password, String act, Map<String, String> form) throws Exception {
		// CommunityPostMap 只有一张表，登录会清掉它：先抄下表单
		Map<String, String> copy = new HashMap<String, String>(form);
		// Logs in first to get a cookie, then sends the copied form with it; the whole reply is
		// returned, so callers check its code themselves.
		return TestAccounts.post(server, "Bbs", act, copy, TestAccounts.login(server, tel, password));
	}

	/** 用户发一个没有图的帖（类型 type），帖子的 id */
	protected int post(String tel, String password, int type, String title) throws Exception {
		String cookie = TestAccounts.login(server, tel, password);
		// The type becomes a string by concatenation and the body is the title plus a fixed
		// suffix; getJSONObject/getInt throw if the reply has no data.id.
		return TestAccounts.post(server, "Bbs", "addPost", CommunityPostMap.addPost("" + type, title, title + "的内容"), cookie)
				.getJSONObject("data").getInt("id");
	}

	/** 已完善资料的用户登录，打开主界面，点到帖子栏，等帖子类型和"全部"那页的帖子到了 */
	protected MainActivity forumTab() throws Exception {
		// signIn's result is the intent that opens the main screen as that account.
		final MainActivity main = open(MainActivity.class, signIn(TEL, PASSWORD, NAME));
		click(main, R.id.linear_society);
		waitFor("the post types and the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PullToRefreshListView all = page(main, 0);
				// The visible more/cancel image stands for "post types loaded", and a non-null
				// adapter on page 0 for "first page loaded"; page returns null until that child
				// fragment has a view, hence the null check.
				return society(main).getView().findViewById(R.id.image_more_or_cancle).getVisibility() == View.VISIBLE
						&& all != null && all.getRefreshableView().getAdapter() != null;
			}
		});
		return main;
	}

	/**
	 * Returns the first FragmentOfSociety2 attached to the activity; the AssertionError makes a
	 * missing tab fail as a test failure instead of a NullPointerException later.
	 */
	protected static FragmentOfSociety2 society(FragmentActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentOfSociety2) {
				return (FragmentOfSociety2) fragment;
			}
		}
		throw new AssertionError("no FragmentOfSociety2");
	}

	/** 帖子栏第 tab 页（按 tabIndex）的列表，还没建好为 null */
	protected static PullToRefreshListView page(FragmentActivity main, int tab) {
		for (Fragment fragment : society(main).getChildFragmentManager().getFragments()) {
			// Pages are told apart only by their tabIndex argument; a page whose view isn't
			// created yet is skipped, so the method can return null while loading.
			if (fragment.getArguments().getInt("tabIndex") == tab && fragment.getView() != null) {
				return (PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list);
			}
		}
		return null;
	}

	/** 列表各行显示的标题（第 0 行是下拉提示的表头） */
	protected static List<String> titles(PullToRefreshListView list) {
		return texts(list, R.id.text_title);
	}

	/** 列表各行里 id 这个控件显示的字 */
	protected static List<String> texts(PullToRefreshListView list, int id) {
		ListView listView = list.getRefreshableView();
		List<String> texts = new ArrayList<String>();
		// Starts at 1 to skip the header at adapter position 0, and re-reads the adapter each
		// pass; a null adapter gives an empty list. Example: count 4 gives the texts of positions
		// 1, 2 and 3.
		for (int i = 1; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so the text does not depend
			// on which rows are scrolled into view.
			View row = listView.getAdapter().getView(i, null, listView);
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** 等列表显示这些标题 */
	protected static void waitForTitles(final PullToRefreshListView list, final List<String> titles) throws Exception {
		waitFor("the titles " + titles, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// List.equals needs the same titles in the same order, so an extra, missing or
				// reordered row keeps it waiting.
				return titles(list).equals(titles);
			}
		});
	}

	/** 点列表的第 index 条（从 0 数，不算表头） */
	protected static void clickRow(PullToRefreshListView list, int index) {
		ListView listView = list.getRefreshableView();
		// Child views are indexed from the first visible position. Example: index 2 with first
		// visible 1 gives position 3 and child 2; if the row isn't laid out, getChildAt yields
		// null.
		int position = index + 1;
		listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position,
				listView.getItemIdAtPosition(position));
	}

	/** 手指把列表滚到顶再往下拉（刷新），或滚到底再往上拉（加载更多） */
	protected static void pull(PullToRefreshListView list, boolean down) {
		ListView listView = list.getRefreshableView();
		// At most 30 drags toward the edge, idling the main looper after each so the scroll
		// settles; it stops early once the edge is reached.
		for (int i = 0; i < 30 && !atEdge(listView, down); i++) {
			drag(list, down);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// This last drag, made at the edge, is the one meant to trigger refresh or load-more; it
		// runs even if 30 drags never reached the edge.
		drag(list, down);
	}

	/** 列表滚到了顶（第一项整个露出）或底（最后一项整个露出） */
	private static boolean atEdge(ListView listView, boolean top) {
		// An empty list counts as being at both edges.
		if (listView.getChildCount() == 0) {
			return true;
		}
		if (top) {
			return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// getCount includes header and footer rows, so the bottom edge means the very last adapter
		// item is fully shown above the bottom padding.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/** 一次手指拖动：按下，往下（或往上）移 150dp，抬起 */
	private static void drag(View view, boolean down) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Scaled by density so the move is 150dp: density 2 gives 300px, sent as two moves (half,
		// then full) 10 ms apart before the release.
		float dy = (down ? 1 : -1) * 150 * view.getResources().getDisplayMetrics().density;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** activity 用 startActivityForResult 打开的下一个界面：等它发出，查请求码 */
	protected static Intent nextScreenForResult(final Activity activity, int requestCode) throws Exception {
		// A one-element array lets the anonymous Callable hand the captured intent back, since it
		// can only capture final locals.
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		waitFor("a next screen from " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivityForResult();
				return next[0] != null;
			}
		});
		// The request code is checked only after a started intent has appeared.
		assertEquals(requestCode, next[0].requestCode);
		return next[0].intent;
	}

	/** 把关掉的界面的结果交回打开它的界面 */
	protected static void returnTo(Activity opener, Intent opened, Activity closed) {
		ShadowActivity shadow = shadowOf(closed);
		// receiveResult finds the request code by the intent, so opened must be the intent
		// originally started for a result.
		shadowOf(opener).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** 最近弹出的 PopupWindow 里的 id 这一项 */
	protected static View inPopup(int id) {
		// Reads the most recent popup recorded for the application; if none was shown,
		// getLatestPopupWindow gives null and this throws.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	protected static void clickInPopup(int id) {
		inPopup(id).performClick();
	}

	/** 等界面上 id 这个控件显示 text */
	protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		// The expected text doubles as the description waitFor reports when it gives up.
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(activity, id).equals(text);
			}
		});
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
