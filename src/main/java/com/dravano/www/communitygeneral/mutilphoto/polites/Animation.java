/*
 * One animation step on a GestureImageView; a true result keeps the animation running.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public interface Animation {
    boolean update(GestureImageView view, long deltaTimestamp);
}
