package com.dravano.www.communitygeneral.utils;

import android.content.Context;

/**
 * 读取本地保存的用户信息
 */
public class PreferenceUtils {

	/**
	 * 认证信息 "状态,学生证图片地址"，状态 0未认证 1认证中 2认证成功 3认证失败
	 */
	public static String getAuthInfo(Context context) {
		return SharedPreferenceUtils.getRenZhengInfomation(context);
	}
}
