/*
 * Turns a ConstraintLayout into a pressable control that shrinks and dims on touch. A down event
 * starts a 100 ms animation to 95% scale and 60% alpha. An up or cancel event cancels it and
 * starts the reverse animation back to full size and opacity. The touch is still passed to the
 * normal ConstraintLayout handling, so clicks keep working. openAnima(false) turns the effect off.
 */
package com.renberia.watch.wight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintScaleAnimaLayout extends ConstraintLayout {
    private boolean isAnimation = true;//button动画开关

    private AnimatorSet zoomSet;//按下缩小动画集
    private AnimatorSet resetSet;//还原动画集

    /**
     * The shorter constructors chain into the three-argument one with defStyleAttr 0, so
     * initAnimation runs for every constructor.
     */
    public ConstraintScaleAnimaLayout(Context context) {
        this(context, null);
    }

    public ConstraintScaleAnimaLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ConstraintScaleAnimaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Field initializers run after super() and before this line, so animatorListener is
        // already assigned when initAnimation reads it.
        initAnimation();
    }

    private void initAnimation(){

        ObjectAnimator animationX=new ObjectAnimator();
        animationX.setTarget(this);
        animationX.setPropertyName("translationX");
        animationX.setDuration(350);
        animationX.setInterpolator(new AccelerateDecelerateInterpolator());
        animationX.addListener(animatorListener);

        ObjectAnimator animationY=new ObjectAnimator();
        animationY.setTarget(this);
        animationY.setPropertyName("translationY");
        animationY.setDuration(400);
        animationY.setInterpolator(new AccelerateDecelerateInterpolator());
        animationY.addListener(animatorListener);


        ObjectAnimator zoomAlpha=ObjectAnimator.ofFloat(this,"alpha",1f,0.6f);
        ObjectAnimator zoomX=ObjectAnimator.ofFloat(this,"scaleX",1f,0.95f);
        ObjectAnimator zoomY=ObjectAnimator.ofFloat(this,"scaleY",1f,0.95f);

        zoomSet=new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomSet.playTogether(zoomAlpha,zoomX,zoomY);

        ObjectAnimator resetAlpha=ObjectAnimator.ofFloat(this,"alpha",0.6f,1f);
        ObjectAnimator resetX=ObjectAnimator.ofFloat(this,"scaleX",0.95f,1f);
        ObjectAnimator resetY=ObjectAnimator.ofFloat(this,"scaleY",0.95f,1f);

        resetSet=new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resetSet.playTogether(resetAlpha,resetX,resetY);

    }

    /**
     * Resets both translations to zero whenever an animator it is attached to ends.
     */
    private final Animator.AnimatorListener animatorListener=new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setTranslationX(0f);
            setTranslationY(0f);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * 是否开启点击缩放动画
     * @param isAnimation
     */
    public void openAnima(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isAnimation) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Cancelling the reset first stops two sets from driving the same scale and alpha
                // properties at once.
                if (resetSet.isRunning()) {
                    resetSet.cancel();

                }

                if (!zoomSet.isRunning()) {
                    zoomSet.start();

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The reset set always starts from 0.6 alpha and 0.95 scale. A release during the
                // zoom therefore sets those values before growing back to 1.
                if (zoomSet.isRunning()) {
                    zoomSet.cancel();
                }
                if (!resetSet.isRunning()) {
                    resetSet.start();

                }
                break;
        }

        // The animation never consumes the event. Click and press handling still comes from
        // ConstraintLayout.
        return super.onTouchEvent(event);
    }
}
