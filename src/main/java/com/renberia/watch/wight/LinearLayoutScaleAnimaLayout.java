/*
 * Gives a LinearLayout press feedback. dispatchTouchEvent runs a 100 ms shrink-and-dim animation
 * on finger down and a matching restore animation on up or cancel, and it fires performClick on
 * up. onTouchEvent claims every event, so the layout keeps receiving the rest of a gesture even
 * when no child handles it. The two translation animators built in initAnimation share a listener
 * that sets translation back to zero when they end.
 */
package com.renberia.watch.wight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

public class LinearLayoutScaleAnimaLayout extends LinearLayout {
    private AnimatorSet zoomSet;
    private AnimatorSet resetSet;

    public LinearLayoutScaleAnimaLayout(Context context) {
        this(context, null);
    }

    public LinearLayoutScaleAnimaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutScaleAnimaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAnimation can attach animatorListener here because field initializers run before the
        // constructor body.
        initAnimation();
    }

    private void initAnimation() {
        //第一个动画，view的x轴平移动画
        ObjectAnimator antirclockOax = new ObjectAnimator();
        antirclockOax.setTarget(this);
        antirclockOax.setPropertyName("translationX");
        antirclockOax.setDuration(350);
        antirclockOax.setInterpolator(new AccelerateDecelerateInterpolator());
        antirclockOax.addListener(animatorListener);

        //第二个动画，view的y轴平移动画
        ObjectAnimator antirclockOay = new ObjectAnimator();
        antirclockOay.setTarget(this);
        antirclockOay.setPropertyName("translationY");
        antirclockOay.setDuration(400);
        antirclockOay.setInterpolator(new AccelerateDecelerateInterpolator());
        antirclockOay.addListener(animatorListener);

        //第三个动画集，缩放动画 缩小，透明度动画 变暗
        ObjectAnimator oazAlpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        ObjectAnimator oazSx = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.95f);
        ObjectAnimator oazSy = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.95f);
        zoomSet = new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomSet.playTogether(oazAlpha, oazSx, oazSy);

        //第四个动画集，缩放动画 还原，透明度动画 还原
        ObjectAnimator ozAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1.0f);
        ObjectAnimator ozSx = ObjectAnimator.ofFloat(this, "scaleX", 0.95f, 1.0f);
        ObjectAnimator ozSy = ObjectAnimator.ofFloat(this, "scaleY", 0.95f, 1.0f);

        resetSet = new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resetSet.playTogether(ozAlpha, ozSx, ozSy);

    }

    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clears any offset once a translation animator finishes, so the view rests at its
            // laid-out position.
            setTranslationX(0f);
            setTranslationY(0f);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true lets super.dispatchTouchEvent report the down as handled even when no
        // child takes it, so the parent keeps delivering move, up and cancel events here.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, and the animations below run whatever they return.
        boolean handled = super.dispatchTouchEvent(ev);
        Log.i("chen", "LinearLayoutScaleAnimaLayout--dispatchTouchEventTT: " + handled);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The restore animation is cancelled first so it does not animate the same alpha and
            // scale properties against the shrink.
            if (resetSet.isRunning()) {
                resetSet.cancel();
            }
            if (!zoomSet.isRunning()) {
                zoomSet.start();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Click fires on UP only.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Only a finished touch counts as a click; a cancelled gesture just restores the
                // look.
                performClick();
            }
            // The shrink is stopped before the restore starts so the two sets never drive the
            // properties at the same time.
            if (zoomSet.isRunning()) {
                zoomSet.cancel();
            }
            if (!resetSet.isRunning()) {
                resetSet.start();
            }
        }
        // The result is the children's or onTouchEvent's answer, which is true whenever the event
        // reaches onTouchEvent.
        return handled;
    }

}
