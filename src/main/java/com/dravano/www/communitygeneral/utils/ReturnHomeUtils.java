package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 回到桌面，应用留在后台
 */
public class ReturnHomeUtils {

	public static void returnHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
