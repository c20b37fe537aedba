/*
 * Single callback for one step's horizontal and vertical displacement.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public interface MoveAnimationListener {

    void onMove(float dx, float dy);

}
