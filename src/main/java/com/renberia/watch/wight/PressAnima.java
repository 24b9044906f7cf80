package com.renberia.watch.wight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The press feedback of the *Anima views, as in ConstraintScaleAnimaLayout: on a handled down the
 * view shrinks (and may dim) in 100 ms, on up or cancel it grows back. Visual only; touch
 * handling stays the view's own.
 */
final class PressAnima {
    private final AnimatorSet zoomSet;//按下缩小动画集
    private final AnimatorSet resetSet;//还原动画集
    private boolean isAnimation = true;//动画开关
    private boolean isPressed;

    PressAnima(View view, float scale, float alpha) {
        zoomSet = new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1f, alpha),
                ObjectAnimator.ofFloat(view, "scaleX", 1f, scale),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, scale));

        resetSet = new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resetSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", alpha, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", scale, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", scale, 1f));
    }

    void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    /**
     * @param handled whether the view took the event; an unhandled down never shrinks it, since
     *                its up would not arrive
     */
    void onTouch(MotionEvent event, boolean handled) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isAnimation || !handled) {
                    return;
                }
                isPressed = true;
                if (resetSet.isRunning()) {
                    resetSet.cancel();
                }
                if (!zoomSet.isRunning()) {
                    zoomSet.start();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isPressed) {
                    return;
                }
                isPressed = false;
                if (zoomSet.isRunning()) {
                    zoomSet.cancel();
                }
                if (!resetSet.isRunning()) {
                    resetSet.start();
                }
                break;
            default:
                break;
        }
    }
}
