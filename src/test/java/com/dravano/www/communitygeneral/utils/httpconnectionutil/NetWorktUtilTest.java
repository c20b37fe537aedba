/*
 * Tests NetWorktUtil against the server inherited from ServerTest. The first test plants a session
 * cookie the server does not know and still expects the password change to succeed. The util must
 * log in again with the stored phone number and password and resend the form. The second test
 * sends two article requests back to back and checks that each listener call carries the answer
 * for its own type.
 */
package com.dravano.www.communitygeneral.utils.httpconnectionutil;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.utils.CommunityPostMap;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.view.CommunityOfMy.AboutCommunityGeneralActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.EditPasswordActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MySetTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class NetWorktUtilTest extends ServerTest {

	@Test
	public void aSessionTheServerNoLongerKnowsLogsInAgainAndRepeatsTheRequest() throws Exception {
		// Logging in first stores the phone number and password the relogin needs; only the cookie
		// is replaced after that.
		MySetTest.logIn(server, "13800000002", "secret1");
		// 存着的会话服务器已不认得（如过期了）：修改密码答 90
		SharedPreferenceUtils.saveCookies(RuntimeEnvironment.getApplication(), "PHPSESSID=expired");

		Activity edit = open(EditPasswordActivity.class);
		type(edit, R.id.edit_old_pass, "secret1");
		type(edit, R.id.edit_new_pass, "secret2");
		type(edit, R.id.edit_again_pass, "secret2");
		// The success toast can only appear if the resent request went through under the new
		// session.
		click(edit, R.id.button_liji_change);
		// app 用存着的手机号和密码重新登录，再把修改密码原样发一次
		waitForToast("密码修改成功");
	}

	@Test
	public void twoRequestsSentTogetherAreEachAnsweredUnderTheirOwnTypeForTheirOwnForm() throws Exception {
		signIn("13800000003", "secret3", "周八");
		NetWorktUtil util = new NetWorktUtil(open(AboutCommunityGeneralActivity.class));
		// Keyed by request type, so answers delivered under the wrong type would collide or land
		// on the other key.
		final Map<Integer, String> answers = new HashMap<Integer, String>();
		util.setOnResultClickInterface(new NetWorktUtil.OnResultClickListener() {
			@Override
			public void onItemResultClick(int type, boolean isSuccess, String response) {
				answers.put(type, response);
			}
		});
		// 资讯类型 1 和 2 的文章，表单都出自 CommunityPostMap 共用的 map
		String articles = "http://app.example/api/gateway.php?xxtv=android_2.80_xxt&ctl=Article&act=article";
		util.getHttpsCookie(false, 1, articles, CommunityPostMap.articleList("1", "1"), 1);
		util.getHttpsCookie(false, 2, articles, CommunityPostMap.articleList("1", "2"), 1);
		waitFor("both answers", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until both types have answered, in either order.
				return answers.size() == 2;
			}
		});
		// Type 1's answer must hold only category 1's article; seeing category 2's article would
		// mean the second form replaced the first before it was sent.
		assertTrue(answers.get(1).contains("新学期社团招新开始了") && !answers.get(1).contains("摄影社作品展下周开幕"));
		assertTrue(answers.get(2).contains("摄影社作品展下周开幕"));
	}
}
