/*
 * Callback for a view's position, scale and touch coordinates.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public interface GestureImageViewListener {
    void onPosition(float x, float y);

    void onScale(float scale);

    void onTouch(float x, float y);
}
