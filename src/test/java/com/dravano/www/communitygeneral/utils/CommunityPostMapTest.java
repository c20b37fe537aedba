/*
 * Checks the form maps CommunityPostMap builds: the login form's fields, and that building one
 * form keeps no key from another.
 */
package com.dravano.www.communitygeneral.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityPostMapTest {

	@Test
	public void loginSendsTheAccountAndTheDevice() {
		Map<String, String> map = CommunityPostMap.login("13800000000", "secret");
		assertEquals("13800000000", map.get("username"));
		assertEquals("secret", map.get("password"));
		// osType is the fixed string 2; for phoneModel the test checks only that the key is
		// present.
		assertEquals("2", map.get("osType"));
		assertTrue(map.containsKey("phoneModel"));
	}

	@Test
	public void eachBuilderEmptiesTheMapBefore() {
		Map<String, String> vcode = CommunityPostMap.getVcode("13800000000", "1");
		Map<String, String> forget = CommunityPostMap.forgetPwd("13800000000", "newpass", "1234");
		// Once forgetPwd has run, neither the earlier vcode result nor the new form may hold
		// getVcode's entries: vcode is empty and type is absent.
		assertTrue(vcode.isEmpty());
		assertEquals("newpass", forget.get("pwd"));
		assertEquals(null, forget.get("type"));
	}
}
