/*
 * Signs a user in, opens the personal centre and checks the profile, points and empty medal area
 * that the server returns, then checks which screens the growth and settings entries start.
 */
package com.dravano.www.communitygeneral.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dravano.www.communitygeneral.MeScreens;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.view.CommunityOfMy.GrowthActivity;
import com.dravano.www.communitygeneral.view.CommunityOfMy.MySetActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;


/** 我的：个人中心显示服务器存的资料，入口打开"我的"其它页面 */
public class MeCentreTest extends MeScreens {

	private static final String TEL = "13800000181";
	private static final String PASSWORD = "secret181";

	@Test
	public void theCentreShowsTheUsersProfileAndPointsAndOpensTheOtherScreens() throws Exception {
		Intent signedIn = signIn(TEL, PASSWORD, "李雷");
		View centre = openCentre(signedIn, "李雷");
		assertEquals("北京大学", text(centre, R.id.text_school_name));
		// TestAccounts 完善资料时的入学时间
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1441065600000L)), text(centre, R.id.text_school_time));
		// 新用户有 data.json 的 points.start 积分，完善资料和每日登录又各得了一些（points.earn）
		assertEquals("107", text(centre, R.id.text_post_number));
		// 还没有勋章
		assertEquals(View.VISIBLE, centre.findViewById(R.id.linear_medal_null).getVisibility());

		centre.findViewById(R.id.linear_grow_up).performClick();
		// main.get() is the main screen that openCentre opened; the growth entry starts
		// GrowthActivity from it.
		assertEquals(GrowthActivity.class.getName(), nextScreen(main.get()).getComponent().getClassName());
		centre.findViewById(R.id.image_set).performClick();
		// The settings icon starts MySetActivity from the same main screen.
		assertEquals(MySetActivity.class.getName(), nextScreen(main.get()).getComponent().getClassName());
	}
}
