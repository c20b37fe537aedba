package com.ms.square.android.expandabletextview;

import android.view.animation.Animation;

/**
 * Listens to the expand/collapse animation: fades the text from animAlphaStart and ends the animating state.
 */
class ExpandCollapseListener implements Animation.AnimationListener {

    private final ExpandableTextView view;

    ExpandCollapseListener(ExpandableTextView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The text fades in from animAlphaStart as the animation begins.
        ExpandableTextView.setViewAlpha(view.textView, view.animAlphaStart);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // isAnimating stays true for the whole animation and is reset only here.
        view.clearAnimation();
        view.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
