/*
 * Hashes the string's UTF-8 bytes with MessageDigest and builds the hex text one byte at a time; a
 * null string throws NullPointerException.
 */
package com.dravano.www.communitygeneral.utils.md5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	//字符串的MD5，32位小写十六进制
	public String getMD5Str(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				// The & 0xff mask turns the signed byte into 0–255, so -1 prints as ff rather than
				// ffffffff; values under 16, such as 10 giving "a", get a leading 0.
				String hex = Integer.toHexString(bytes[i] & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
