/*
 * Validates an email address with one anchored regex; the last domain label must have at least two
 * letters.
 */
package com.dravano.www.communitygeneral.utils.mail;

import java.util.regex.Pattern;

public class MatcherMail {

	private static final Pattern MAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	//校验邮箱格式，如 name@example.com
	public static boolean matchMail(String mail) {
		return MAIL.matcher(mail).matches();
	}
}
