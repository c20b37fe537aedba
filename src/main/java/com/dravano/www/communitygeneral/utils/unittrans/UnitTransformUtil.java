/*
 * Converts between dp and px using the display density from the context's resources, and reads the
 * screen size in pixels from the same DisplayMetrics.
 */
package com.dravano.www.communitygeneral.utils.unittrans;

import android.content.Context;

/**
 * dp与px转换、屏幕宽高
 */
public class UnitTransformUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 15dp at density
		// 1.5 gives 22.5 + 0.5 = 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	//屏幕宽度(px)
	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	//屏幕高度(px)
	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
