/*
 * MyActiveActivity loads a different activity list for each type extra (my, school, city). The
 * first test signs up, opens the activity from the my list, and checks the model passed to the
 * details. The second checks that the school list keeps to the user's school and the city list to
 * the user's city.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.TestAccounts;
import com.dravano.www.communitygeneral.model.activity.Activity;

import org.junit.Test;

/** 活动列表（我的、本校、同城），MyActiveActivity 按 Intent 的 type 取 */
public class ActivityMyListsTest extends ActivityServerTest {

	@Test
	public void myListHoldsWhatISignedUpToAndOpensItCountingTheView() throws Exception {
		int id = createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		signIn(TEL, PASSWORD, "李同学");
		signUp(TEL, PASSWORD, id);
		MyActiveActivity mine = open(MyActiveActivity.class, new Intent().putExtra("type", "my"));
		ListView rows = (ListView) mine.findViewById(R.id.list_view_show);
		waitForRows(rows, 1);
		rows.performItemClick(null, 0, 0);

		Intent next = nextScreen(mine);
		assertEquals(ActiveDetailsActivity.class.getName(), next.getComponent().getClassName());
		// This Activity is the app's model class, imported instead of android.app.Activity, passed
		// as a Serializable extra.
		Activity activity = (Activity) next.getSerializableExtra("activity");
		assertEquals("周末摄影外拍", activity.getTitle());
		// A browse count of 1 shows that opening from the list counted as a view.
		assertEquals(1, activity.getBrowse_num());
		assertEquals(1, activity.getSigned());
	}

	@Test
	public void theSchoolAndCityListsKeepToTheirSchoolAndCity() throws Exception {
		// 社团在北京大学（学校 1），用户在清华大学（学校 2），同在北京
		createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		TestAccounts.registerWithSchool(server, TEL, PASSWORD, "李同学", "2");
		logInApp(TEL, PASSWORD);
		waitForRows((ListView) open(MyActiveActivity.class, new Intent().putExtra("type", "school"))
				.findViewById(R.id.list_view_show), 0);
		waitForRows((ListView) open(MyActiveActivity.class, new Intent().putExtra("type", "city"))
				.findViewById(R.id.list_view_show), 1);

		// 复旦大学（学校 10）在上海
		TestAccounts.registerWithSchool(server, "13800001503", "secret15", "王同学", "10");
		logInApp("13800001503", "secret15");
		// The Shanghai user's city list is empty, so a Beijing club's activity stays out of it.
		waitForRows((ListView) open(MyActiveActivity.class, new Intent().putExtra("type", "city"))
				.findViewById(R.id.list_view_show), 0);
	}
}
