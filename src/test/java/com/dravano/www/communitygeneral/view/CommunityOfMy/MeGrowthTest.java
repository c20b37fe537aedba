/*
 * Checks the growth value, level and medals that the test server computes from what the user has
 * done. The first test creates a club on the server, opens the centre, and checks the medal grid
 * and level icons, then the growth screen's summary, rule text and task rows. The second test
 * posts the same profile update four times to check that the count is capped. waitForTasks polls
 * until the task list has loaded rows, and task builds each row through the adapter to find one by
 * its text.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MeScreens;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;

import org.junit.Test;

import java.util.concurrent.Callable;

/** 成长值和勋章：按用户在服务器上做成的事算，等级和勋章来自 data.json */
public class MeGrowthTest extends MeScreens {

	private static final String TEL = "13800000182";
	private static final String PASSWORD = "secret182";

	@Test
	public void buildingAClubRaisesTheLevelAndEarnsItsMedalOnTheCentreAndTheGrowthScreen() throws Exception {
		// 完善资料 5 点，建社团 20 点：25 点是 LV2（月亮），得"社团创始人"勋章
		Intent signedIn = signIn(TEL, PASSWORD, "李雷");
		// The club is created on the server before the centre opens, so the centre's first fetch
		// already includes it.
		TestAccounts.createClub(server, TEL, PASSWORD, "篮球社", "体育");
		View centre = openCentre(signedIn, "李雷");
		assertEquals(View.VISIBLE, centre.findViewById(R.id.myGridView_show).getVisibility());
		// The single club-founder medal is the grid's only item.
		assertEquals(1, ((GridView) centre.findViewById(R.id.myGridView_show)).getAdapter().getCount());
		// At this level the first growth icon is visible and the second is gone.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.image_grow_up_one).getVisibility());
		assertEquals(View.GONE, centre.findViewById(R.id.image_grow_up_two).getVisibility());

		centre.findViewById(R.id.linear_grow_up).performClick();
		GrowthActivity growth = openNext(main.get(), GrowthActivity.class);
		ListView tasks = waitForTasks(growth);
		// startsWith is used because the summary text goes on after the level.
		assertTrue(text(growth, R.id.text_te_quan).startsWith("我的成长值：25，等级：LV2"));
		assertTrue(text(growth, R.id.text_growth_rule).contains("创建社团：每次+20成长值"));
		// A task's text carries its progress as done/limit. The medal image is VISIBLE when a task
		// is complete (1/1) and INVISIBLE, not GONE, when it is not (0/1).
		View club = task(tasks, "创建一个社团（1/1）");
		assertEquals(View.VISIBLE, club.findViewById(R.id.image_growth).getVisibility());
		assertEquals(View.INVISIBLE, task(tasks, "上传头像（0/1）").findViewById(R.id.image_growth).getVisibility());
	}

	@Test
	public void anActionCountsForGrowthAtMostItsLimit() throws Exception {
		// 修改个人资料每次 1 点，最多计 3 次：完善资料 5 点加 3 点
		signIn(TEL, PASSWORD, "李雷");
		// Four updates are posted but only three count: 5 + 3 × 1 = 8, not 9, and the level stays
		// at LV1.
		for (int i = 0; i < 4; i++) {
			// A fresh login on each pass gives a new cookie for the post.
			String cookie = TestAccounts.login(server, TEL, PASSWORD);
			TestAccounts.post(server, "UserSetting", "upInfo",
					CommunityPostMap.perfectInfo("李雷", "1", "1441065600", "", "", "", "0"), cookie);
		}
		GrowthActivity growth = open(GrowthActivity.class);
		waitForTasks(growth);
		assertTrue(text(growth, R.id.text_te_quan).startsWith("我的成长值：8，等级：LV1"));
	}

	private static ListView waitForTasks(final GrowthActivity growth) throws Exception {
		final ListView tasks = (ListView) growth.findViewById(R.id.myGridView);
		waitFor("the medal tasks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the tasks arrive, so it is checked before its count.
				return tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0;
			}
		});
		return tasks;
	}

	/** The row of the task list whose task text is taskName. */
	private static View task(ListView tasks, String taskName) {
		for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row for each position, so
			// rows outside the laid-out area are found too.
			View row = tasks.getAdapter().getView(i, null, tasks);
			if (text(row, R.id.text_task).equals(taskName)) {
				return row;
			}
		}
		// Fails the test when no row carries the task text.
		throw new AssertionError("no task " + taskName);
	}
}
