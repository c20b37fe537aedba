/*
 * Exercises the profile editing screen reached from the settings screen. The first test picks
 * area, school and entrance time through popups, types contact fields and saves. It then checks
 * the user data stored on the server, the centre, and a reopened editor. The second test triggers
 * each validation message in turn and checks that nothing reached UserSetting/upInfo and the
 * screen stayed open. The helpers accept the popups' default choices, and a school can only be
 * chosen once an area has been picked.
 */
package com.dravano.www.communitygeneral.view.CommunityOfMy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravano.www.communitygeneral.MeScreens;
import com.dravano.www.communitygeneral.R;

import org.json.JSONObject;
import org.junit.Test;

/** 修改个人资料：设置页进修改资料，用学校库选地区、学校和入学时间，个人中心显示改后的资料 */
public class MeEditProfileTest extends MeScreens {

	private static final String TEL = "13800000185";
	private static final String PASSWORD = "secret185";

	@Test
	public void theChangedSchoolAndContactsAreKeptAndTheCentreShowsThem() throws Exception {
		View centre = openCentre(TEL, PASSWORD, "李雷");
		centre.findViewById(R.id.image_set).performClick();
		MySetActivity set = openNext(main.get(), MySetActivity.class);
		click(set, R.id.linear_set_personal);
		SetPersonalDataActivity edit = openNext(set, SetPersonalDataActivity.class);
		// Before any edit, the editor shows the school the account was registered with in
		// openCentre.
		assertEquals("北京大学", text(edit, R.id.text_choose_school));

		chooseArea(edit);
		click(edit, R.id.linear_institution_school);
		// Confirming the school popup without scrolling keeps its first entry for the chosen area.
		clickInPopup(R.id.text_yes);
		assertEquals("北京协和医学院", text(edit, R.id.text_choose_school));
		chooseEntranceTime(edit);
		type(edit, R.id.edit_qq, "123456");
		type(edit, R.id.edit_mailbox, "lilei@example.com");
		type(edit, R.id.edit_personality_signature, "爱打篮球");
		click(edit, R.id.button_liji_change);
		// Saving shows the checking message and finishes the editor, so the test does not return
		// to it.
		waitForToast(edit.getString(R.string.update_upInfo_checking));
		assertTrue(edit.isFinishing());

		JSONObject stored = server.userData(TEL);
		// school_id 9 is the id the server stores for the school picked above; the QQ number and
		// signature are stored exactly as typed.
		assertEquals(9, stored.getInt("school_id"));
		assertEquals("123456", stored.getString("qq"));
		assertEquals("爱打篮球", stored.getString("signature"));
		// backToCentre returns to the centre and expects it to show the new school name.
		backToCentre("北京协和医学院");
		// 修改资料页填的是个人中心存下的资料
		SetPersonalDataActivity again = open(SetPersonalDataActivity.class);
		assertEquals("北京协和医学院", text(again, R.id.text_choose_school));
		assertEquals("lilei@example.com", text(again, R.id.edit_mailbox));
	}

	@Test
	public void theEditScreenChecksItsFieldsBeforeSending() throws Exception {
		openCentre(TEL, PASSWORD, "李雷");
		SetPersonalDataActivity edit = open(SetPersonalDataActivity.class);
		String please = edit.getString(R.string.please);
		// Tapping the school row before any area is picked only prompts for an address and opens
		// no school list.
		click(edit, R.id.linear_institution_school);
		waitForToast(edit.getString(R.string.please_choose_your_address));

		// This address fails the mail check, so the save stops with the mail toast.
		type(edit, R.id.edit_mailbox, "lilei@example");
		click(edit, R.id.button_liji_change);
		waitForToast(edit.getString(R.string.mail_check_failed));
		// Each bad field is cleared before the next check, so exactly one field fails at a time
		// and each toast can be matched.
		type(edit, R.id.edit_mailbox, "");
		// A four-digit QQ number fails the length check.
		type(edit, R.id.edit_qq, "1234");
		click(edit, R.id.button_liji_change);
		waitForToast(edit.getString(R.string.qq_length_failed));
		type(edit, R.id.edit_qq, "");

		// 换了地区，学校和入学时间要重选
		chooseArea(edit);
		// With an area chosen but no school, the save reports the missing school; the toast is the
		// "please" prefix joined to the choose-school text.
		click(edit, R.id.button_liji_change);
		waitForToast(please + edit.getString(R.string.choose_your_school));
		click(edit, R.id.linear_institution_school);
		clickInPopup(R.id.text_yes);
		click(edit, R.id.button_liji_change);
		waitForToast(please + edit.getString(R.string.choose_your_entrance_time));

		// None of the failed saves sent anything to the server, and the editor is still open.
		assertFalse(server.heard("UserSetting/upInfo"));
		assertFalse(edit.isFinishing());
	}

	/** 地区弹窗隔半秒才出来，选默认的第一个区县 */
	private static void chooseArea(SetPersonalDataActivity edit) throws Exception {
		click(edit, R.id.linear_choose_area);
		clickInPopup(R.id.text_yes);
		// The default choice is the first district, shown as province, city and district run
		// together.
		assertEquals("北京市北京市东城区", text(edit, R.id.text_choose_address));
	}

	/** 入学时间弹窗点"确定"，取默认的今天 */
	private static void chooseEntranceTime(SetPersonalDataActivity edit) throws Exception {
		click(edit, R.id.linear_admission_time);
		// The date popup is found as the latest popup, and its confirm button is located by its
		// text inside the content view.
		clickText(latestPopup().getContentView(), "确定");
	}
}
