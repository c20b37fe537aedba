package com.dravano.www.communitygeneral.utils.httpconnectionutil;

import android.app.Activity;

import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.ServerTest;
import com.dravano.www.communitygeneral.utils.SharedPreferenceUtils;
import com.dravano.www.communitygeneral.view.CommunityOfMy.EditPasswordActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MySetTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetWorktUtilTest extends ServerTest {

	@Test
	public void aSessionTheServerNoLongerKnowsLogsInAgainAndRepeatsTheRequest() throws Exception {
		MySetTest.logIn(server, "13800000002", "secret1");
		// 存着的会话服务器已不认得（如过期了）：修改密码答 90
		SharedPreferenceUtils.saveCookies(RuntimeEnvironment.getApplication(), "PHPSESSID=expired");

		Activity edit = open(EditPasswordActivity.class);
		type(edit, R.id.edit_old_pass, "secret1");
		type(edit, R.id.edit_new_pass, "secret2");
		type(edit, R.id.edit_again_pass, "secret2");
		click(edit, R.id.button_liji_change);
		// app 用存着的手机号和密码重新登录，再把修改密码原样发一次
		waitForToast("密码修改成功");
	}
}
