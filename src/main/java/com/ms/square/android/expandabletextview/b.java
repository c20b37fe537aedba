package com.ms.square.android.expandabletextview;

import android.view.animation.Animation;

/**
 * Listens to the expand/collapse animation: fades the text from animAlphaStart and ends the animating state.
 */
class b implements Animation.AnimationListener {

    private final ExpandableTextView view;

    b(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ExpandableTextView.setViewAlpha(view.textView, view.animAlphaStart);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
