/*
 * Gets a scale and focus point for each zoom step, then completion.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public interface ZoomAnimationListener {

    void onZoom(float scaleX, float x, float y);

    void onComplete();
}
