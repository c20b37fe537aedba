package com.dravano.www.communitygeneral.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数角标（支持BADGE_COUNT_UPDATE广播的桌面）
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		if (count < 0) {
			count = 0;
		}
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent == null) {
			return;
		}
		ComponentName componentName = launchIntent.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", componentName.getClassName());
		context.sendBroadcast(intent);
	}

	//清除角标
	public static void resetBadgeCount(Context context) {
		setBadgeCount(context, 0);
	}
}
