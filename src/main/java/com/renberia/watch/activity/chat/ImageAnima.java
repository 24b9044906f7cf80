/*
 * Static one-shot animation helpers for a single view. Four of them slide the view by its own
 * width or height over 600 ms with accelerate-decelerate easing, and two fade its alpha from 1 to
 * 0. When an animation ends, each helper calls the optional consumer with true and then puts the
 * moved property back to its start value, so the view is ready to reuse. With a null consumer the
 * property is left at its end value.
 */
package com.renberia.watch.activity.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.util.Consumer;

public class ImageAnima {

    /**
     * @param view     view
     * @param consumer 最后一个参数 始终为 true
     */
    public static void rightMoveAnimation(View view, Consumer<Boolean> consumer) {
        // Posting defers the work to the UI thread's queue, so getWidth() is read when the
        // runnable runs rather than at call time, when a view not yet laid out reports 0 and would
        // not move.
        view.post(new Runnable() {
            @Override
            public void run() {
                // For a view 200 px wide, translationX goes from 0 to 200, pushing it one full
                // width to the right.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, view.getWidth());
                animator.setDuration(600);
                /*
                AccelerateDecelerateInterpolator 先加速后减速
                AccelerateInterpolator 全程加速
                DecelerateInterpolator 全程减速
                */
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The reset sits inside this check, so only callers that pass a consumer
                        // get the view moved back; onAnimationEnd also runs after a cancel, so a
                        // cancelled slide reaches this block too.
                        if (consumer != null) {
                            // The consumer runs before the reset, so it still sees the view at its
                            // end position.
                            consumer.accept(true);
                            view.setTranslationX(0);
                        }
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * @param view     view
     * @param consumer 最后一个参数 始终为 true
     */
    public static void leftMoveAnimation(View view, Consumer<Boolean> consumer) {

        view.post(new Runnable() {
            @Override
            public void run() {

                // Mirror of the right slide: a 200 px wide view goes from 0 to -200, one full
                // width to the left.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -view.getWidth());
                animator.setDuration(600);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (consumer != null) {
                            consumer.accept(true);
                            view.setTranslationX(0);
                        }
                    }
                });

                /*
                 * AccelerateDecelerateInterpolator 先加速后减速
                 * DecelerateInterpolator 全程减速
                 * AccelerateInterpolator 全程加速
                 */
                animator.start();
            }
        });

    }

    /**
     * @param view 淡出VIEW
     */
    public static void fadeOutView(View view, Consumer<Boolean> consumer) {
        // Unlike the slides, this starts at once on the calling thread without posting. No
        // interpolator is set, so the animator's default accelerate-decelerate easing applies.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (consumer != null) {
                    consumer.accept(true);
                    // Restoring full opacity after the callback leaves the view visible again
                    // unless the consumer has hidden or removed it.
                    view.setAlpha(1f);
                }
            }

        });

        animator.start();
    }


    /**
     * @param view view
     */
    public static void upMoveAnimation(View view, Consumer<Boolean> consumer) {

        view.post(new Runnable() {
            @Override
            public void run() {
                // A view 120 px tall goes from 0 to -120, one full height upward.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
                animator.setDuration(600);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (consumer != null) {
                            consumer.accept(true);
                            view.setTranslationY(0);
                        }
                    }
                });

                /*
                 * AccelerateDecelerateInterpolator 先加速后减速
                 * DecelerateInterpolator 全程减速
                 * AccelerateInterpolator 全程加速
                 */
                animator.start();
            }
        });
    }

    /**
     * @param view view
     */
    public static void downMoveAnimation(View view, Consumer<Boolean> consumer) {

        view.post(new Runnable() {
            @Override
            public void run() {

                // Moves down by the full height, for example from 0 to 120 for a 120 px tall view.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
                animator.setDuration(600);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (consumer != null) {
                            consumer.accept(true);
                            view.setTranslationY(0);
                        }
                    }
                });

                /*
                 * AccelerateDecelerateInterpolator 先加速后减速
                 * DecelerateInterpolator 全程减速
                 * AccelerateInterpolator 全程加速
                 */
                animator.start();
            }
        });
    }


    /**
     * Same as fadeOutView except the duration is passed in, in milliseconds; for example, 300
     * finishes twice as fast as the 600 ms fade.
     */
    public static void fadeView(View view, long time, Consumer<Boolean> consumer) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f);
        animator.setDuration(time);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (consumer != null) {
                    consumer.accept(true);
                    view.setAlpha(1f);
                }
            }
        });
        animator.start();
    }
}
