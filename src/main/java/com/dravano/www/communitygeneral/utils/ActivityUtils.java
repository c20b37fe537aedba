package com.dravano.www.communitygeneral.utils;

import android.app.Activity;

import com.dravano.www.communitygeneral.R;

/**
 * Activity的通用操作
 */
public class ActivityUtils {

	//返回上一个界面，带退出动画
	public static void goBack(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.second_close);
	}
}
