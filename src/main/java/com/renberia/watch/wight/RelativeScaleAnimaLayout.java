/*
 * Layout that gives press feedback: a touch down plays a 100 ms set fading it to 0.6 alpha and
 * scaling it to 0.95, and an up or cancel plays a matching set back to 1. Each press step cancels
 * the other set if it is running and starts its own only if it is not already playing. The event
 * is then dispatched as usual, so children and click handling still receive it.
 */
package com.renberia.watch.wight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

/*************************************************
 * Describution {点击item进行缩小再复原的动画}
 *************************************************/
public class RelativeScaleAnimaLayout extends RelativeLayout {


    private AnimatorSet zoomSet;
    private AnimatorSet resetSet;


    public RelativeScaleAnimaLayout(Context context) {
        this(context, null);
    }

    public RelativeScaleAnimaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeScaleAnimaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both sets are built once here and reused for every touch.
        initAnimation();
    }


    private void initAnimation() {
        ObjectAnimator translateXAnimatiom = new ObjectAnimator();
        translateXAnimatiom.setTarget(this);
        translateXAnimatiom.setPropertyName("translationX");
        translateXAnimatiom.setDuration(350);
        translateXAnimatiom.setInterpolator(new AccelerateDecelerateInterpolator());
        // Called from the constructor after field initializers have run, so animatorListener is
        // already assigned when added here.
        translateXAnimatiom.addListener(animatorListener);

        ObjectAnimator translateYObjectAnimator = new ObjectAnimator();
        translateYObjectAnimator.setTarget(this);
        translateYObjectAnimator.setPropertyName("translationY");
        translateYObjectAnimator.setDuration(400);
        translateYObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translateYObjectAnimator.addListener(animatorListener);



        ObjectAnimator zoomOutSetAlpha = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "alpha", 1.0f, 0.6f);
        ObjectAnimator zoomOutSetX = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "scaleX", 1.0f, 0.95f);
        ObjectAnimator zoomOutSetY = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "scaleY", 1.0f, 0.95f);
        zoomSet = new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomSet.playTogether(zoomOutSetAlpha, zoomOutSetX, zoomOutSetY);

        // Start values are fixed, so a set beginning mid-way jumps to them; an up 50 ms into a
        // press starts the reset from 0.6 alpha rather than the partly faded value.
        ObjectAnimator restAlpha = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "alpha", 0.6f, 1f);
        ObjectAnimator restX = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "scaleX", 0.95f, 1f);
        ObjectAnimator restY = ObjectAnimator.ofFloat(RelativeScaleAnimaLayout.this, "scaleY", 0.95f, 1f);
        resetSet = new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resetSet.playTogether(restAlpha, restX, restY);

    }


    /**
     * 动画监听
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears any translation left by the animators this listener is attached to, so the
            // layout returns to its laid-out position.
            setTranslationX(0);
            setTranslationY(0);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Other actions such as moves are ignored, so the layout stays shrunk while the finger
        // moves until up or cancel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (resetSet.isRunning())
                resetSet.cancel();
            if (!zoomSet.isRunning())
                zoomSet.start();

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (zoomSet.isRunning())
                zoomSet.cancel();
            if (!resetSet.isRunning())
                resetSet.start();
        }
        // The return value comes only from normal dispatch; the animations never consume the
        // event.
        return super.dispatchTouchEvent(event);
    }
}
