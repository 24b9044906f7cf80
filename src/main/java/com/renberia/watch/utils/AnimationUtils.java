/*
 * Static helpers that animate Android views: fades, slides, pull up and down, looping bobs, width
 * growth, a fly-to-target move, colour and background cross-fades, and progress or percent
 * counters. Two animation systems are used. Legacy view Animations, built from AlphaAnimation or
 * XML anim resources, change only how the view is drawn. Property animators (ObjectAnimator,
 * ValueAnimator, AnimatorSet) write real properties such as translationX, alpha or layout width on
 * every frame. Most methods take a Consumer that is called when the animation ends, and a null
 * Consumer is skipped by the null checks. In and out methods are used in pairs; for example,
 * fadeOut disables a view and fadeIn(View) enables it again.
 */
package com.renberia.watch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.renberia.watch.R;

/**
 * Holds no state. Each call creates and starts its own animation objects and keeps no reference to
 * them after it returns.
 */
public class AnimationUtils {

    /**
     * 渐变淡入
     *
     * @param view
     */
    public static void fadeIn(View view, long duration, Consumer<Void> consumer) {
        // A view that is already visible is left alone, so a second call does not restart the fade
        // and does not call consumer.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        // The listener is attached after startAnimation. This still works because a view Animation
        // only begins on the next frame that is drawn.
        view.startAnimation(animation);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // consumer receives null because it is typed Void. It runs once the alpha ramp
                // from 0 to 1 has finished.
                if (consumer != null)
                    consumer.accept(null);
            }
        });
        // Visibility is switched at once. The running AlphaAnimation then controls how opaque the
        // view is drawn, starting fully transparent.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 渐变淡出
     *
     * @param view
     */
    public static void fadeOut(View view, Consumer<Void> consumer) {
        fadeOut(view, 300, consumer);
    }

    /**
     * 渐变淡出
     *
     * @param view
     */
    public static void fadeOut(View view, long duration, Consumer<Void> consumer) {
        // Only a VISIBLE view is faded out. An INVISIBLE or GONE view returns at once, and
        // consumer is not called.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The view is disabled first so it ignores touches while it fades. fadeIn(View) is the
        // overload that enables it again.
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (consumer != null)
                    consumer.accept(null);
            }
        });
        // GONE is set straight away rather than when the fade ends. The parent keeps drawing a
        // child whose animation is still running, so the fade stays visible while the layout space
        // is released at once.
        view.setVisibility(View.GONE);
    }

    /**
     * 渐变淡入
     *
     * @param view
     */
    public static void fadeIn(View view, long duration) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
    /**
     * 渐变淡入
     *
     * @param view
     */
    public static void fadeIn(View view) {
        // Delegates with a 300 ms duration.
        fadeIn(view, 300);
        // This runs even when the inner call returned early because the view was already visible.
        // It undoes the setEnabled(false) done by fadeOut.
        view.setEnabled(true);
    }

    /**
     * 渐变淡出
     *
     * @param view
     */
    public static void fadeOut(View view) {
        // Same as the three-argument fadeOut, with a fixed 300 ms and no completion callback.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * 上下平移进入
     *
     * @param view
     */
    public static void translateInButtonY(View view) {
        // The slide is defined in an XML anim resource, so its distance, direction and duration
        // live there and not in this method.
        Animation inAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.vertical_translate_botton_in);
        // The view is made visible before starting so the entering slide is drawn from its first
        // frame.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(inAnimation);
    }

    /**
     * 上下平移消失
     *
     * @param view
     */
    public static void translateOutButtonY(View view, Consumer<Boolean> consumer) {
        // Visibility is not changed here. The caller receives true at the end and decides whether
        // to hide the view.
        Animation outAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.vertical_translate_botton_out);
        view.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (consumer != null)
                    consumer.accept(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static void pullUp(View view, Consumer<Boolean> consumer) {
        // Slides the view up by its own height. For a view 120 px tall, translationY goes from 0
        // to -120 over 300 ms. A view that has not been laid out has height 0 and does not move.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY",
                0f, -view.getHeight());
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (consumer != null)
                    consumer.accept(true);
            }
        });
    }

    public static void pullDown(View view, Consumer<Boolean> consumer) {
        // Mirror of pullUp. It starts one full height above, for example -120, and returns to
        // translationY 0, the view's layout position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY",
                -view.getHeight(), 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (consumer != null)
                    consumer.accept(true);
            }
        });
    }

    /**
     * 上下平移进入
     *
     * @param view
     */
    public static void translateInY(View view) {
        Animation inAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.vertical_translate_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(inAnimation);
    }

    /**
     * 右往左平移进入
     *
     * @param view
     */
    public static void translateLeftInX(View view) {
        // Passes a null consumer, which the listener's null check skips.
        translateLeftInX(view, null);
    }

    /**
     * 右往左平移进入
     *
     * @param view
     */
    public static void translateLeftInX(View view, Consumer<Boolean> consumer) {
        Animation inAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.horizontal_translate_left_in);
        // The view is shown before the XML slide starts, so it enters already visible.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(inAnimation);
        inAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (consumer != null)
                    consumer.accept(true);
            }
        });
    }

    /**
     * 上下平移消失
     *
     * @param view
     */
    public static void translateOutY(View view, Consumer<Boolean> consumer) {
        // Visibility is left unchanged. consumer is told when the XML slide finishes.
        Animation outAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.vertical_translate_out);
        view.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (consumer != null)
                    consumer.accept(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 上下平移消失
     *
     * @param view
     */
    public static void translateOutY(View view) {
        // Delegates with no completion callback.
        translateOutY(view, null);
    }

    /**
     * 由左向右平移消失
     *
     * @param view
     */
    public static void translateLeftOutX(View view) {
        translateLeftOutX(view, null);
    }

    /**
     * 由左向右平移消失
     *
     * @param view
     */
    public static void translateLeftOutX(View view, Consumer<Boolean> consumer) {
        // The view stays in its current visibility after sliding out. Hiding it is left to the
        // caller.
        Animation outAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.horizontal_translate_left_out);
        view.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (consumer != null)
                    consumer.accept(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 由左向右平移进入
     *
     * @param view
     */
    public static void translateInX(View view) {
        translateInX(view, null);
    }

    /**
     * 由左向右平移进入
     *
     * @param view
     */
    public static void translateInX(View view, Consumer<Boolean> consumer) {
        Animation inAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.horizontal_translate_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(inAnimation);
        inAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (consumer != null)
                    consumer.accept(true);
            }
        });
    }

    /**
     * 由左向右平移消失
     *
     * @param view
     */
    public static void translateOutX(View view, Consumer<Boolean> consumer) {
        Animation outAnimation = android.view.animation.AnimationUtils.loadAnimation(
                view.getContext(), R.anim.horizontal_translate_out);
        view.startAnimation(outAnimation);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Among the slide-out methods, only this one hides the view itself. It does so
                // before consumer runs, so the callback already sees the view as GONE.
                view.setVisibility(View.GONE);
                if (consumer != null)
                    consumer.accept(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 由左向右平移消失
     *
     * @param view
     */
    public static void translateOutX(View view) {
        translateOutX(view, null);
    }

    /**
     * 由右往左平移消失
     *
     * @param view
     */
    public static void translateLeftOut(View view, Consumer<Boolean> consumer) {
        // The work is posted to the view's queue, so getWidth() is read later on the UI thread
        // rather than during the caller's call. A view that is not yet laid out has width 0 and
        // would not move.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Moves the view left by its full width, for example from 0 to -360 for a 360 px
                // view, over 400 ms with an ease-in-out curve.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -view.getWidth());
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (null != consumer) {
                            consumer.accept(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 由左向右平移进入
     *
     * @param view
     */
    public static void translateLeftInt(View view, Consumer<Boolean> consumer) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view is shown before the animator starts, so it is drawn while it slides
                // from -width back to its layout position.
                view.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                        -view.getWidth(), 0f);
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (null != consumer) {
                            consumer.accept(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 由左向右平移消失
     *
     * @param view
     */
    public static void translateRightOut(View view, Consumer<Boolean> consumer) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // The view is kept visible while it slides right from 0 to +width. Its visibility
                // is not reset at the end.
                view.setVisibility(View.VISIBLE);
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (null != consumer) {
                            consumer.accept(true);
                        }
                    }
                });
            }
        });
    }


    /**
     * 由右向左平移进入
     *
     * @param view
     */
    public static void translateRightInt(View view, Consumer<Boolean> consumer) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                // Enters from the right: it starts one width to the right and ends at translationX
                // 0.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0);
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (null != consumer) {
                            consumer.accept(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 滑动到指定位置
     *
     * @param view
     * @param position
     */
    public static void scrollToPosition(View view, int position) {
        // With a single target value, ObjectAnimator reads the starting scrollX and scrollY
        // through the view's getters when it starts. It then writes them through the setters each
        // frame, for example moving scrollY from 0 to 800.
        ObjectAnimator animatorX = ObjectAnimator.ofInt(view, "scrollX", 0);
        ObjectAnimator animatorY = ObjectAnimator.ofInt(view, "scrollY", position);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration is applied to both children, so both axes run the full 5000 ms
        // together.
        animatorSet.setDuration(5000);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * 向上向下平移动画
     * 主要用于菜单小太阳上下循环移动
     *
     * @param view
     */
    public static void menuSunY(View view) {

        //平移动画,向上移动16px
        ObjectAnimator objectAnimator_y = ObjectAnimator.ofFloat(view, "translationY",
                0f, -16f);
        //偏移X轴 - 保持原位
        ObjectAnimator objectAnimator_x = ObjectAnimator.ofFloat(view, "translationX",
                0f, 0f);

        objectAnimator_x.setRepeatCount(ObjectAnimator.INFINITE);//设置重复次数
        objectAnimator_x.setRepeatMode(ObjectAnimator.REVERSE);//重复模式，倒序

        // INFINITE together with REVERSE makes the view move up 16 px and back down repeatedly.
        objectAnimator_y.setRepeatCount(ObjectAnimator.INFINITE);//设置重复次数
        objectAnimator_y.setRepeatMode(ObjectAnimator.REVERSE);//重复模式，倒序

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator_y, objectAnimator_x);
        // The set's duration is applied to every child, so each leg takes 800 ms and one full
        // up-and-down cycle takes 1.6 s.
        animatorSet.setDuration(800);
        animatorSet.start();
    }


    /**
     * 气泡
     * 向上向下平移动画
     *
     * @param view
     */
    public static void bubbleY(View view) {

        //平移动画,向上移动16px
        ObjectAnimator objectAnimator_y = ObjectAnimator.ofFloat(view, "translationY",
                0f, -16f);

        objectAnimator_y.setRepeatCount(ObjectAnimator.INFINITE);//设置重复次数
        objectAnimator_y.setRepeatMode(ObjectAnimator.REVERSE);//重复模式，倒序

        AnimatorSet animatorSet = new AnimatorSet();
        // Same 16 px bob as menuSunY, with only the Y animator in the set.
        animatorSet.playTogether(objectAnimator_y);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    /**
     * 宽度渐变到36dp
     * 主要用于菜单
     *
     * @param view
     */
    public static void menuSunScale(View view, Consumer<Boolean> consumer) {

        // Animates the width from its current measured size to 36 dp in pixels over 500 ms. For
        // example, at density 2.0 the end value is 72 px.
        ValueAnimator scaleAnimator = ValueAnimator.ofInt(view.getMeasuredWidth(), dp2px(36, view.getResources()));

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, which are unboxed here.
                int value = (int) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = value;
                // Writing the params back through setLayoutParams is what requests a new layout.
                // Changing width on the params object alone would not resize the view.
                view.setLayoutParams(layoutParams);
            }
        });
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs when the width reaches its 36 dp end value.
                consumer.accept(true);
            }
        });
    }

    /**
     * applyDimension multiplies by the display density, and the cast drops the fraction. For
     * example, 36 dp at density 1.33 gives 47.88, which becomes 47.
     */
    private static int dp2px(float value, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
    }

    /**
     * 移动一个View到另一个View的位置
     */
    public static void moveViewToTargetView(View fromView, View targetView, int scrollDis, Consumer<Boolean> consumer) {
        //动画起始位置
        float startX = fromView.getX();
        // The start point uses fromView's left edge and its vertical centre. height / 2 is integer
        // division, so an odd height of 81 gives 40.
        float startY = fromView.getY() + fromView.getHeight() / 2;

        //动画结束位置
        float endX = targetView.getX() + targetView.getWidth() / 2;
        // The end point is targetView's horizontal centre and, for Y, its top plus scrollDis minus
        // half its height. For example, a fromView at (100, 400) that is 80 tall starts at (100,
        // 440). A target at (300, 50) that is 60 wide and 40 tall, with scrollDis 0, gives an end
        // point of (330, 30). The view therefore moves +230 in X and -410 in Y.
        float endY = targetView.getY() + scrollDis - targetView.getHeight() / 2;

        //Y方向移动到目标位置
        ObjectAnimator animator_y = ObjectAnimator.ofFloat(fromView, "translationY",
                0f, endY - startY);

        //X方向移动到目标中心位置
        ObjectAnimator animator_x = ObjectAnimator.ofFloat(fromView, "translationX",
                0f, -(startX - endX));

        //缩小
        ObjectAnimator animator_scale_x = ObjectAnimator.ofFloat(fromView, "scaleX",
                1f, 0.48f);
        // Both scales shrink to 48 % around the view's pivot point.
        ObjectAnimator animator_scale_y = ObjectAnimator.ofFloat(fromView, "scaleY",
                1f, 0.48f);

        //透明度逐渐减小
        ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(fromView, "alpha", 1f, 0.2f);

        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators run together for 1000 ms with a decelerating curve, so the motion is
        // fastest at the start.
        animatorSet.playTogether(animator_y, animator_x, animator_scale_x, animator_scale_y, animator_alpha);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden first. consumer then runs while the view still carries its
                // final translation, scale and alpha.
                fromView.setVisibility(View.GONE);
                consumer.accept(true);
                // Resetting the transforms after hiding lets the view reappear at its own place
                // and size the next time it is made visible.
                fromView.setTranslationX(0f);
                fromView.setTranslationY(0f);
                fromView.setScaleX(1);
                fromView.setScaleY(1);
                fromView.setAlpha(1f);
            }
        });
    }

    /**
     * TextView渐变色字体
     *
     * @param view
     * @param fromColor
     * @param toColor
     */
    public static void textColor(TextView view, int fromColor, int toColor) {
        // Default colour transition of 400 ms.
        textColor(view, fromColor, toColor, 400);
    }

    /**
     * TextView渐变色字体
     *
     * @param textView
     * @param fromColor
     * @param toColor
     * @param time
     */
    public static void textColor(TextView textView, int fromColor, int toColor, int time) {
        // ArgbEvaluator blends the alpha, red, green and blue channels separately. For example, a
        // change from 0xFF000000 to 0xFFFFFFFF passes through greys.
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        anim.setDuration(time);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Each frame sets the blended colour directly on the text.
                textView.setTextColor(value);
            }
        });
        anim.start();
    }

    /**
     * 图片渐变
     *
     * @param view
     * @param oldBgId
     * @param newBgId
     */
    public static void textBackground(TextView view, int oldBgId, int newBgId) {
        // Default transition of 300 ms.
        textBackground(view, oldBgId, newBgId, 300);
    }

    /**
     * 图片渐变
     *
     * @param view
     * @param oldBgId
     * @param newBgId
     * @param time
     */
    public static void textBackground(View view, int oldBgId, int newBgId, int time) {

        Drawable oldDrawable = view.getContext().getResources().getDrawable(oldBgId);
        Drawable newDrawable = view.getContext().getResources().getDrawable(newBgId);

        // Layer 0 is the old background and layer 1 the new one. startTransition moves from layer
        // 0 to layer 1 over time milliseconds.
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{oldDrawable, newDrawable});
        // With cross-fade enabled, the old layer fades out while the new one fades in. Without it,
        // the old layer stays opaque underneath.
        drawable.setCrossFadeEnabled(true);
        drawable.startTransition(time);
        // The transition is started before the drawable is attached. Its timing begins when the
        // view first draws it.
        view.setBackground(drawable);
    }

    /**
     * 颜色渐变
     *
     * @param view
     * @param fromColor
     * @param toColor
     * @param time
     */
    public static void viewBackgroundColor(View view, int fromColor, int toColor, int time) {
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        anim.setDuration(time);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Each frame sets the blended colour as a solid background, in place of any
                // background drawable.
                view.setBackgroundColor(value);
            }
        });
        anim.start();
    }


    public static void CircularProgressAnima(CircularProgressIndicator view, int cur,int old){
        // Animates the indicator's progress property from cur to old over 300 ms through its
        // setProgress setter. For example, 20 to 80 steps through every value in between.
        ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofInt(view,"progress",cur,old);
        mProgressBarAnimator.setDuration(300);
        mProgressBarAnimator.start();
    }


    public static void startNumberAnimation(TextView textView, int startNumber, int endNumber) {
        // Counts from startNumber to endNumber over 300 ms. Each frame shows the whole number
        // followed by a percent sign, so 0 to 75 ends on 75%.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startNumber,endNumber);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int zhongshu = (int) animation.getAnimatedValue();
                textView.setText(zhongshu+"%");
            }
        });
        valueAnimator.start();
    }
}
