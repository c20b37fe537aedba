/*
 * Gets each fling step's displacement, then onComplete when the fling ends.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public interface FlingAnimationListener {

    void onMove(float dx, float dy);

    void onComplete();

}
