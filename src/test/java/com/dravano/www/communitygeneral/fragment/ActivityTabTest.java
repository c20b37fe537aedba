/*
 * Drives the main screen's activity tab against the test server, covering the offline, online and
 * my-activities lists. Each test signs a user in, opens MainActivity with the Intent that sign-in
 * returns, and switches to the activity tab. tab() then finds the list fragment for one sub-tab,
 * and the test waits for its rows and clicks one. The assertions are made on the Intent that the
 * click starts, and sometimes also on the screen opened with it.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.model.activity.Activity;
import com.dravano.www.communitygeneral.model.activity.LineActivityType;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.ActiveDetailsActivity;
import com.dravano.www.communitygeneral.view.CommunityOfActivity.LineActiveActivity;
import com.dravano.www.communitygeneral.view.WebView.MyWebView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import library.PullToRefreshGridView;
import library.PullToRefreshListView;

/** 主界面的活动页：线下活动的类型和各类型的活动、在线活动、我的活动 */
public class ActivityTabTest extends ActivityServerTest {

	/**
	 * NATIVE graphics mode makes the decoded tile a real bitmap, so getPixel below returns the
	 * colour the server sent.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theOfflineTypesOpenTheirListsAndAnActivityOpensCountingTheView() throws Exception {
		// A club with one offline activity exists before sign-in, so the lists already contain it
		// when the tab loads.
		int club = leaderWithClub();
		createActivity(club, "周末摄影外拍", "2", "0");
		MainActivity main = open(MainActivity.class, signIn(TEL, PASSWORD, "李同学"));
		click(main, R.id.linear_activity);
		// Tab 0 holds the offline types in a pull-to-refresh grid; the assertions use the grid
		// inside it.
		GridView types = ((PullToRefreshGridView) tab(main, 0).getView().findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		waitForRows(types, 3);
		// 类型的图是服务器给的（社团活动是橙红的）
		final ImageView tile = (ImageView) types.getChildAt(0).findViewById(R.id.imageView_show);
		// The picture loads after the rows appear, so the test polls until the tile holds a
		// BitmapDrawable of the expected colour.
		waitFor("the type's picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (!(tile.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
				Bitmap shown = ((BitmapDrawable) tile.getDrawable()).getBitmap();
				// 按 RGB_565 解出来，颜色差几个单位
				int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4);
				return Math.abs(Color.red(pixel) - 0xC8) < 8 && Math.abs(Color.green(pixel) - 0x43) < 8 && Math.abs(Color.blue(pixel) - 0x1E) < 8;
			}
		});
		// Position 0 is the first type tile, and the next assertion checks that it is named 社团活动.
		types.performItemClick(null, 0, 0);

		Intent next = nextScreen(main);
		assertEquals("社团活动", ((LineActivityType) next.getSerializableExtra("lineActivityType")).getName());
		LineActiveActivity line = open(LineActiveActivity.class, next);
		ListView list = ((PullToRefreshListView) line.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(list, 1);
		// Position 1 is clicked after at least one row has shown, and the Intent it starts carries
		// the created activity.
		list.performItemClick(null, 1, 0);
		next = nextScreen(line);
		Activity activity = (Activity) next.getSerializableExtra("activity");
		assertEquals("周末摄影外拍", activity.getTitle());
		// The activity passed on already counts this one view, so the details screen shows 1
		// below.
		assertEquals(1, activity.getBrowse_num());
		ActiveDetailsActivity details = open(ActiveDetailsActivity.class, next);
		assertEquals("1 人围观", text(details, R.id.text_activity_wei_guan));
		assertEquals("未名湖畔", text(details, R.id.text_activity_address));
	}

	@Test
	public void theOnlineActivitiesOpenTheirPages() throws Exception {
		MainActivity main = open(MainActivity.class, signIn(TEL, PASSWORD, "李同学"));
		click(main, R.id.linear_activity);
		ListView online = ((PullToRefreshListView) tab(main, 1).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(online, 2);
		online.performItemClick(null, 2, 0);

		Intent next = nextScreen(main);
		assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("寒假读书打卡", next.getStringExtra("title"));
		// The online entry's title and page address come from the server's list as they stand.
		assertEquals("http://www.community.example/online/reading.html", next.getStringExtra("url"));
	}

	@Test
	public void myActivitiesListWhatISignedUpToAndOpenItsPage() throws Exception {
		int club = leaderWithClub();
		int id = createActivity(club, "周末摄影外拍", "2", "0");
		Intent toMain = signIn(TEL, PASSWORD, "李同学");
		signUp(TEL, PASSWORD, id);
		MainActivity main = open(MainActivity.class, toMain);
		click(main, R.id.linear_activity);
		ListView mine = ((PullToRefreshListView) tab(main, 2).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitForRows(mine, 1);
		mine.performItemClick(null, 1, 0);

		// 行打开这个活动的活动页
		Intent next = nextScreen(main);
		assertEquals(MyWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("周末摄影外拍", next.getStringExtra("title"));
		// The page address contains this test's server port and the created activity's id.
		assertEquals("http://127.0.0.1:" + server.port() + "/expert/activity/index.php?id=" + id, next.getStringExtra("url"));
	}

	/** 活动页里第 tabIndex 个活动列表（0 线下、1 在线、2 我的活动） */
	private static Fragment tab(MainActivity main, int tabIndex) {
		// Searches the main screen's fragments for FragmentOfActivity, then its child fragments
		// for the list whose tabIndex argument matches.
		for (Fragment page : main.getSupportFragmentManager().getFragments()) {
			if (page instanceof FragmentOfActivity) {
				for (Fragment list : page.getChildFragmentManager().getFragments()) {
					if (list instanceof FragmentOfActivityList && list.getArguments().getInt("tabIndex") == tabIndex) {
						return list;
					}
				}
			}
		}
		// Reached when no matching list is attached, for example before the tab has been shown.
		throw new AssertionError("no activity list " + tabIndex);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}
}
