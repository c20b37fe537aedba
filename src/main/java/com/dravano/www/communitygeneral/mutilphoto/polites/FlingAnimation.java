/*
 * A decaying fling that implements Animation. The caller sets both velocities, then calls update
 * once per frame. Each call moves by velocity times the elapsed seconds, reports that move to the
 * listener, shrinks both velocities by factor, and returns whether the fling should go on.
 */
package com.dravano.www.communitygeneral.mutilphoto.polites;

public class FlingAnimation implements Animation {

    private float velocityX, velocityY;

    /**
     * The decay is applied once per update call, not per unit of time, so the fling slows faster
     * at higher frame rates.
     */
    private float factor = 0.95f;
    /**
     * In the same units per second as the velocities.
     */
    private float threshold = 10;

    private FlingAnimationListener listener;

    public FlingAnimation() {
    }

    @Override
    public boolean update(GestureImageView view, long deltaTimestamp) {

        // Divides by 1000 to turn milliseconds into seconds: with a 16 ms delta and velocityX 500,
        // dx = 500 × 0.016 = 8.
        float td = (float) deltaTimestamp / 1000;

        float dx = velocityX * td;
        float dy = velocityY * td;

        // Decay comes after dx and dy are computed, so the first step uses the full starting
        // velocity.
        velocityX *= factor;
        velocityY *= factor;

        // Both axes must stay above threshold to continue. A purely horizontal fling with
        // velocityY 0 therefore ends on its first call.
        boolean stillRunning = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
        // On the last step onMove still fires before onComplete. With no listener, the only signal
        // is the return value.
        if (listener != null) {
            listener.onMove(dx, dy);
            if (!stillRunning) {
                listener.onComplete();
            }
        }
        return stillRunning;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
