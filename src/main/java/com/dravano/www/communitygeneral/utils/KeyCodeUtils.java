/*
 * Hides the soft keyboard for whichever view holds focus in the given context, which must be an
 * Activity because it is cast. Returns true when no view is focused.
 */
package com.dravano.www.communitygeneral.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyCodeUtils {
    public static boolean cancleKeyCode(Context context) {
        InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);

        //获取当前获得焦点的View
        View v = ((Activity) context).getCurrentFocus();
        if (v != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else
            return true;

    }
}
