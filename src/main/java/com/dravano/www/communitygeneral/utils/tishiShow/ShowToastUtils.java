/*
 * Shows a short toast centred on the screen.
 */
package com.dravano.www.communitygeneral.utils.tishiShow;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ShowToastUtils {

    public static void showToast(Context c, String s) {
        Toast toast = Toast.makeText(c, s, Toast.LENGTH_SHORT);
        // Overrides the default bottom placement with zero x and y offsets from the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
