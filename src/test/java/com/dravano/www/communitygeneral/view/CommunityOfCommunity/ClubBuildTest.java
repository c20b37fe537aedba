/*
 * Drives the three-step club build (name, photo, then type and instruction) against the test
 * server, and checks what the server and the main screen show afterwards. Each step is opened from
 * the Intent the previous screen started, through nextScreen and open, so the steps must run in
 * this order. The type is picked on a separate choose screen, and chooseType hands its result back
 * to the instruction screen. The tests also check where the app opens on its next start, and that
 * each step shows its own validation toast.
 */
package com.dravano.www.communitygeneral.view.CommunityOfCommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravano.www.communitygeneral.MainActivity;
import com.dravano.www.communitygeneral.R;
import com.dravano.www.communitygeneral.constant.CommunityApi;
import com.dravano.www.communitygeneral.model.Community;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/** 建社团：名称、照片、类型和简介，建的人是社长 */
public class ClubBuildTest extends ClubScreens {

	@Test
	public void aClubBuiltFromTheTabWithAPhotoIsLedByItsBuilderInMyClubs() throws Exception {
		// The Intent is kept so that MainActivity can later be opened again with the same start.
		Intent next = signIn("13800000301", "张三");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = clubsTab(controller.get());
		// This button on the clubs tab starts the name step; nextScreen(main) catches that Intent.
		tab(main).getView().findViewById(R.id.image_more_or_cancle).performClick();
		BuildCommunityNameActivity name = open(BuildCommunityNameActivity.class, nextScreen(main));
		type(name, R.id.edit_name, "街舞社");
		click(name, R.id.button_next);
		BuildCommunityPhotoActivity photo = open(BuildCommunityPhotoActivity.class, nextScreen(name));
		click(photo, R.id.button_liji_change);
		// Supplies a red picture. The server copy checked below must be 300 wide and red at its
		// centre.
		pickRedPhoto(photo);
		BuildCommunityInstructionActivity instruction = open(BuildCommunityInstructionActivity.class, nextScreen(photo));
		// Place 10 among angleView's children gives the type asserted on the next line.
		chooseType(instruction, 10);
		assertEquals("体育运动", text(instruction, R.id.text_community_type));
		type(instruction, R.id.edit_community_instruction, "每周三晚上一起练舞");
		click(instruction, R.id.btn_build);
		clickInDialog("确定发布");
		waitForToast("社团创建成功，请等待审核");
		// After a successful build, all three step screens must be finishing.
		assertTrue(name.isFinishing() && photo.isFinishing() && instruction.isFinishing());

		// 回到主界面：我的社团里有它，我是社长
		controller.pause().resume();
		ListView mine = tab(main, 1).getListView();
		waitForNames(mine, Arrays.asList("街舞社"));
		Community club = row(mine, 0);
		assertEquals("体育运动", club.getType());
		assertEquals("每周三晚上一起练舞", club.getInfor());
		// ChkMember is 1 for the builder here, which goes with the manager badge on the row.
		// Elsewhere a manager reads 2 and an accepted member reads 0.
		assertEquals(1, club.getChkMember());
		assertEquals(View.VISIBLE, rowView(mine, 0).findViewById(R.id.image_community_manager).getVisibility());
		// The row's icon name is appended to ICON_HEADER_URL and resolved by CommunityApi.server.
		// The response must be 200, with an image 300 wide whose pixel (150,150) is red.
		HttpURLConnection icon = (HttpURLConnection) new URL(CommunityApi.server(CommunityApi.ICON_HEADER_URL + club.getIcon())).openConnection();
		assertEquals(200, icon.getResponseCode());
		Bitmap kept = BitmapFactory.decodeStream(icon.getInputStream());
		assertEquals(300, kept.getWidth());
		assertEquals(Color.RED, kept.getPixel(150, 150));

		// 下次启动 app：建社团的标记用过了，回到首页
		MainActivity again = open(MainActivity.class, next);
		assertEquals(0, ((ViewPager) again.findViewById(R.id.viewPager_main)).getCurrentItem());
	}

	@Test
	public void theStartAfterBuildingAClubOpensOnTheClubsTabWithIt() throws Exception {
		Intent next = signIn("13800000321", "张三");
		// The steps are opened directly, without MainActivity, so the MainActivity opened later is
		// the first start after the build.
		BuildCommunityNameActivity name = open(BuildCommunityNameActivity.class);
		type(name, R.id.edit_name, "街舞社");
		click(name, R.id.button_next);
		BuildCommunityPhotoActivity photo = open(BuildCommunityPhotoActivity.class, nextScreen(name));
		// Skips the photo, so the build continues without one.
		click(photo, R.id.button_pass);
		BuildCommunityInstructionActivity instruction = open(BuildCommunityInstructionActivity.class, nextScreen(photo));
		chooseType(instruction, 10);
		type(instruction, R.id.edit_community_instruction, "每周三晚上一起练舞");
		click(instruction, R.id.btn_build);
		clickInDialog("确定发布");
		waitForToast("社团创建成功，请等待审核");

		// 建好后 app 重新启动：停在社团页，广告等它的页面有了再要
		MainActivity main = open(MainActivity.class, next);
		// Page 1 of viewPager_main is the clubs tab, and tab 1's list must hold the new club.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
		waitForNames(tab(main, 1).getListView(), Arrays.asList("街舞社"));
	}

	@Test
	public void theStepsWantAFreeNameATypeAndAnInstruction() throws Exception {
		signIn("13800000311", "张三");
		user("13800000312", "李四", "2");
		// Another user already owns a club with this name, so the name step has a taken name to
		// refuse.
		club("13800000312", "街舞社", "体育运动");
		BuildCommunityNameActivity name = open(BuildCommunityNameActivity.class);
		// Checks run in this order: an empty name, a taken name, then a free name that moves on.
		// On the last step a missing type is reported before a missing instruction.
		click(name, R.id.button_next);
		waitForToast("社团名称不能为空");
		type(name, R.id.edit_name, "街舞社");
		click(name, R.id.button_next);
		waitForToast("该社团名称已存在");
		type(name, R.id.edit_name, "机器人社");
		click(name, R.id.button_next);
		BuildCommunityPhotoActivity photo = open(BuildCommunityPhotoActivity.class, nextScreen(name));
		click(photo, R.id.button_pass);
		BuildCommunityInstructionActivity instruction = open(BuildCommunityInstructionActivity.class, nextScreen(photo));
		click(instruction, R.id.btn_build);
		waitForToast("请选择社团类型");
		chooseType(instruction, 4);
		click(instruction, R.id.btn_build);
		waitForToast("社团简介不能为空");
	}

	/** On the type screen that the instruction step opens, the user taps the type in that place. */
	private static void chooseType(BuildCommunityInstructionActivity instruction, int place) throws Exception {
		click(instruction, R.id.linear_get_community_type);
		// The Intent is read right after the click so it is the type screen's. back then passes
		// the choose screen's result to the instruction screen for that same Intent.
		Intent started = nextScreen(instruction);
		CommunityTypeChooseActivity choose = open(CommunityTypeChooseActivity.class, started);
		((ViewGroup) choose.findViewById(R.id.angleView)).getChildAt(place).performClick();
		back(choose, instruction, started);
	}
}
