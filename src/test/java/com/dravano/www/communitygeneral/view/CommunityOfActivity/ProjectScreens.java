/*
 * Shared helpers for the project tests. They open the project info screen and wait until its
 * content is shown, find fragments of the main screen by type and tab index, and drive ListViews
 * by row while skipping header views. They also gather the visible text of a view tree, in order,
 * through the recursive collect. Each wait hands a named condition to waitFor from the base class,
 * and closeScreens runs after every test so screens opened in one test are closed before the next.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.utils.application.SysApplication;

import org.junit.After;

import java.io.InputStream;
import java.net.URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** 项目这一块的测试共用的：打开项目信息页，读界面上的字 */
public abstract class ProjectScreens extends ServerTest {

	protected static final String DANCE = "2016全国大学生街舞大赛";
	/**
	 * TEL, PASSWORD and NAME are the account that signIn() passes on to the base class's
	 * three-argument signIn.
	 */
	protected static final String TEL = "13800000301";
	protected static final String PASSWORD = "secret301";
	protected static final String NAME = "周杰";

	@After
	public void closeScreens() {
		// 停掉主界面的心跳线程，关掉这次打开的界面
		SysApplication.getInstance().exit();
		SysApplication.getInstance().exitAll();
	}

	/** 已完善资料的用户（周杰）在登录页登录；主界面的 Intent */
	protected Intent signIn() throws Exception {
		return signIn(TEL, PASSWORD, NAME);
	}

	/** 项目列表点开项目时 app 发的 Intent（IntentToIntent.intentToProjectInfo）打开的项目信息页，等它收到项目信息 */
	protected static ProjectInfoActivity projectInfo(int id, String title) throws Exception {
		// The id and title extras are the ones the screen is opened with. The wait treats
		// relative_show turning VISIBLE as the sign that the project info has arrived.
		final ProjectInfoActivity info = open(ProjectInfoActivity.class,
				new Intent().putExtra("id", id).putExtra("title", title));
		waitFor("the project's info", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.findViewById(R.id.relative_show).getVisibility() == View.VISIBLE;
			}
		});
		return info;
	}

	/** 主界面里的这个 Fragment（活动页的项目列表按 tabIndex 分） */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T fragment(FragmentActivity main, Class<T> type, int tabIndex) {
		// Looks at each top-level fragment and its direct children, one level deep only. It
		// returns the first fragment of the wanted type whose arguments are null or carry that
		// tabIndex. A missing tabIndex key reads as 0 through Bundle.getInt, so such a fragment
		// matches tab 0. For example, with list fragments for tabs 0 and 1, asking for 1 skips the
		// first.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			List<Fragment> all = new ArrayList<Fragment>();
			all.add(fragment);
			// The child manager's list can be null, and addAll(null) would throw a
			// NullPointerException.
			if (fragment.getChildFragmentManager().getFragments() != null) {
				all.addAll(fragment.getChildFragmentManager().getFragments());
			}
			for (Fragment one : all) {
				if (type.isInstance(one) && (one.getArguments() == null || one.getArguments().getInt("tabIndex") == tabIndex)) {
					return (T) one;
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** 等到列表有这么多行（不算下拉刷新的头） */
	protected static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(rows + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Needs two things. First, the adapter count minus headers must equal rows: with
				// one header and 3 rows, getCount must be 4. Second, at least one non-header child
				// must be laid out (firstVisible + childCount > headers), so clickRow and row find
				// real views.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == rows
						&& list.getFirstVisiblePosition() + list.getChildCount() > list.getHeaderViewsCount();
			}
		});
	}

	/** 点列表的第 row 行（从 0 起，不算头） */
	protected static void clickRow(ListView list, int row) {
		// Converts the header-relative row to an adapter position, then to a child index. With one
		// header, row 0 is position 1; if the first visible position is 1, that row is child 0.
		// For a row off screen, getChildAt gives null and null is passed as the view.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** 列表第 row 行（从 0 起，不算头）的界面；在屏幕外的由列表的 adapter 做出来 */
	protected static View row(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		// When the row is not laid out, the adapter builds a fresh view with no convertView.
		return view != null ? view : list.getAdapter().getView(position, null, list);
	}

	/** 界面上看得见的字，按顺序 */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	protected static List<String> texts(Activity activity) {
		// Starting at the decor view reads everything in the window.
		return texts(activity.getWindow().getDecorView());
	}

	/** 等到界面上出现这些字 */
	protected static void waitForTexts(final Activity activity, final String... wanted) throws Exception {
		waitFor("the texts " + Arrays.toString(wanted), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// containsAll only needs each wanted text to appear at least once, in any order.
				return texts(activity).containsAll(Arrays.asList(wanted));
			}
		});
	}

	/** 网页界面的 WebView 最后载入的那一页：服务器给的 HTML */
	protected static String served(WebView web) throws Exception {
		// Fetches the last URL the shadow recorded again over the network, so the result is what
		// the server returns now, decoded as UTF-8.
		InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return html;
	}

	private static void collect(View view, List<String> texts) {
		// An INVISIBLE or GONE view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out. Button and EditText extend TextView, so their text is gathered
		// too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are walked depth first in index order, which sets the order of the list.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
