// Stand-in for the Umeng analytics SDK (not served by any registry): records nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Records nothing here; the Umeng SDK counts sessions and pages.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
