/*
 * Sets the activity window's alpha to 0.6 for a dimmed look or to 1 for fully opaque. Each method
 * assigns the flags field outright, so every existing window flag is replaced by
 * FLAG_KEEP_SCREEN_ON alone before the attributes are applied.
 */
package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ActivityTranslucent {

    public static void showTranslucent(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 0.6f;
        window.setAttributes(wl);
    }

    public static void show(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 1f;
        window.setAttributes(wl);
    }
}
