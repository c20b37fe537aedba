/*
 * Shows a membership level badge: levels 1 through 5 each set the matching drawable on the given
 * view. Any other level, including 0 or a negative value, leaves the view's current image as it
 * was.
 */
package com.dravano.www.communitygeneral.utils;

import android.widget.ImageView;

import com.dravano.www.communitygeneral.R;

public class CommunityVip {
    public static void showVip(ImageView imageView, int level) {
        switch (level) {
            case 1:
                imageView.setImageResource(R.drawable.btn_community_vip1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.btn_community_vip2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.btn_community_vip3);
                break;
            case 4:
                imageView.setImageResource(R.drawable.btn_community_vip4);
                break;
            case 5:
                imageView.setImageResource(R.drawable.btn_community_vip5);
                break;
        }
    }


}
