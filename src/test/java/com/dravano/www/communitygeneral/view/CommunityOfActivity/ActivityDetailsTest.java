/*
 * Tests the activity detail screen. They cover signing up through the consultation screen and the
 * count it shows, the refusals (blank words, a second sign-up, too few points), and deleting an
 * activity from the club's list as its manager and as someone the server refuses. The detail and
 * consultation intents are made by calling IntentToIntent on a caller activity and taking the
 * intent Robolectric recorded, so they carry the same extras as the app's own. clubList and
 * openFirst are package-visible for the other activity tests.
 */
package com.dravano.www.communitygeneral.view.CommunityOfActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravano.www.communitygeneral.ActivityServerTest;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.utils.intentothers.IntentToIntent;
import com.dravano.www.communitygeneral.view.CommunityOfCommunity.CommunityActiveActivity;

import org.junit.Test;

/** 活动详情：我要咨询（报名）、社团活动的删除 */
public class ActivityDetailsTest extends ActivityServerTest {

	@Test
	public void aSignUpFromTheDetailsIsSentWithItsWordsAndCounted() throws Exception {
		// The last argument is the price in points: 0 here, 500 for the paid activity in the next
		// test.
		int id = createActivity(leaderWithClub(), "周末摄影外拍", "2", "0");
		signIn(TEL, PASSWORD, "李同学");
		ActiveDetailsActivity details = open(ActiveDetailsActivity.class, details(id));
		waitForText(details, R.id.text_theme, "周末摄影外拍");
		assertEquals("0 人咨询", text(details, R.id.text_activity_bao_ming));

		click(details, R.id.button_bao_ming);
		Intent toConsult = nextScreen(details);
		Activity consult = open(ConsultationActiveActivity.class, toConsult);
		consult(consult, "几点集合？");
		waitForToast("咨询已提交");
		assertTrue(consult.isFinishing());
		// Handing the consultation result back is what moves the count to 1 without reloading the
		// details.
		shadowOf(details).receiveResult(toConsult, shadowOf(consult).getResultCode(), shadowOf(consult).getResultIntent());
		assertEquals("1 人咨询", text(details, R.id.text_activity_bao_ming));

		// 服务器留下了报名：再打开详情还是 1 人，票券里有这个活动
		ActiveDetailsActivity again = open(ActiveDetailsActivity.class, details(id));
		waitForText(again, R.id.text_theme, "周末摄影外拍");
		assertEquals("1 人咨询", text(again, R.id.text_activity_bao_ming));
		// tickets reads the user's ticket list from the server; its first entry must be this
		// activity.
		assertEquals("周末摄影外拍", tickets(TEL, PASSWORD).getJSONObject(0).getString("title"));
	}

	@Test
	public void aSecondSignUpNoWordsOrTooFewPointsAreRefused() throws Exception {
		int club = leaderWithClub();
		int free = createActivity(club, "周末摄影外拍", "2", "0");
		int paid = createActivity(club, "摄影技巧讲座", "1", "500");
		signIn(TEL, PASSWORD, "李同学");
		// Signs up directly on the server, so the sign-up from the screen below is a duplicate.
		signUp(TEL, PASSWORD, free);

		Activity consult = open(ConsultationActiveActivity.class, consultation(free));
		// Whitespace-only words count as empty.
		consult(consult, "  ");
		waitForToast("申请理由不能为空");
		consult(consult, "还能再报一次吗？");
		waitForToast("你已经报名了这个活动");
		// A refusal keeps the consultation screen open.
		assertFalse(consult.isFinishing());

		consult = open(ConsultationActiveActivity.class, consultation(paid));
		consult(consult, "要带相机吗？");
		waitForToast("积分不足，报名要500积分");
		// 新用户有 data.json 的 points.start 积分，完善资料和报名了免费的活动又各得了一些（points.earn）
		assertEquals(108, server.userData(TEL).getInt("integral"));
	}

	@Test
	public void theClubsManagerDeletesAnActivityFromTheClubsList() throws Exception {
		int club = leaderWithClub();
		createActivity(club, "周末摄影外拍", "2", "0");
		logInApp(LEADER, LEADER_PASSWORD);
		CommunityActiveActivity list = open(CommunityActiveActivity.class, clubList(club, 1));
		ActiveDetailsActivity details = openFirst(list);
		click(details, R.id.image_more_or_cancle);
		clickInDialog("确认");
		waitForToast("删除社团成功");
		assertTrue(details.isFinishing());

		// 回到社团的活动列表，重新取列表：活动没有了
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
				shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		waitForRows((ListView) list.findViewById(R.id.list_view_show), 0);
	}

	@Test
	public void aDeleteWithoutRightsIsRefused() throws Exception {
		int club = leaderWithClub();
		createActivity(club, "周末摄影外拍", "2", "0");
		signIn(TEL, PASSWORD, "李同学");
		// 社团页以为他是管理员（比如刚被撤掉），服务器不认
		CommunityActiveActivity list = open(CommunityActiveActivity.class, clubList(club, 2));
		ActiveDetailsActivity details = openFirst(list);
		click(details, R.id.image_more_or_cancle);
		clickInDialog("确认");
		waitForToast("你没有权限删除这个活动");
		// The server's refusal leaves the details open.
		assertFalse(details.isFinishing());
	}

	/** 社团页进社团活动列表时的 Intent（CommunityMessageActivity.goCommunityActive） */
	static Intent clubList(int club, int chkMember) {
		// No component is set; open supplies the screen class.
		return new Intent().putExtra("id", club).putExtra("chkMember", chkMember);
	}

	/** 点开社团活动列表的第一个活动，打开它的详情 */
	static ActiveDetailsActivity openFirst(CommunityActiveActivity list) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.list_view_show);
		waitForRows(rows, 1);
		// Position 0 with a null view is the first activity; this list has no header row.
		rows.performItemClick(null, 0, 0);
		ActiveDetailsActivity details = open(ActiveDetailsActivity.class, nextScreen(list));
		// The title is hard-coded, so openFirst only fits clubs whose first activity is this one.
		waitForText(details, R.id.text_theme, "周末摄影外拍");
		return details;
	}

	/** 主界面里 xxt://?func=3 的链接打开的详情（按 id 取活动） */
	private static Intent details(int id) {
		Activity caller = caller();
		IntentToIntent.intentToActiveDetails(caller, null, "activity", id + "", false, 41);
		// The recorded intent is returned instead of being started.
		return shadowOf(caller).getNextStartedActivity();
	}

	/** 详情页"我要咨询"打开的咨询页 */
	private static Intent consultation(int id) {
		Activity caller = caller();
		IntentToIntent.intentToConsultationActive(caller, id);
		return shadowOf(caller).getNextStartedActivity();
	}

	/** 在咨询页点进输入框，填上咨询内容，提交 */
	private static void consult(Activity consult, String words) {
		// Robolectric 的 getCurrentFocus 只认 setCurrentFocus 给的
		shadowOf(consult).setCurrentFocus(consult.findViewById(R.id.edit_apply_for_reason));
		type(consult, R.id.edit_apply_for_reason, words);
		click(consult, R.id.button_apply);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
