/*
 * Turns MotionEvents into OnGestureListener callbacks and reports whether scaling is in progress.
 */
package com.dravano.www.communitygeneral.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

	boolean isScaling();
}
