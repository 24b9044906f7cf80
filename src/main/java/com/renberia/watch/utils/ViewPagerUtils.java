/*
 * Moves a ViewPager2 to a target page over a chosen time by animating an integer offset from 0 to
 * the page size times the number of pages to move. Each animation step feeds its change in offset
 * to fakeDragBy. The fake drag is opened when the animation starts and closed when it ends. When
 * there is nothing to animate, it falls back to the pager's own setCurrentItem.
 */
package com.renberia.watch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2 page change with a chosen duration, done as a fake drag (ViewPager2 itself has no
 * duration setting). Works while user input is disabled too.
 */
public class ViewPagerUtils {

    /**
     * item may lie before or after the current page; a negative page count gives a negative total,
     * so the drag runs the other way.
     */
    public static void setCurrentItem(final ViewPager2 viewPager, int item, long duration) {
        int pages = item - viewPager.getCurrentItem();
        boolean horizontal = viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL;
        int pageSize = horizontal ? viewPager.getWidth() : viewPager.getHeight();
        // The fallback is taken with no distance to move, with no measured size yet (not laid
        // out), or while another fake drag is running; it is smooth only when a size is known.
        if (pages == 0 || pageSize == 0 || viewPager.isFakeDragging()) {
            viewPager.setCurrentItem(item, pageSize != 0);
            return;
        }
        // Example: current page 1, item 3, width 400 gives an animation from 0 to 800.
        ValueAnimator animator = ValueAnimator.ofInt(0, pageSize * pages);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Last animated value, starting at 0 like the animation, so the per-step deltas add up
            // to the total.
            private int mPrevious;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (viewPager.isFakeDragging()) {
                    viewPager.fakeDragBy(-(value - mPrevious));
                }
                // Updated even when a step is skipped, so later deltas stay relative to the latest
                // value.
                mPrevious = value;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                viewPager.beginFakeDrag();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
}
