/*
 * Each instance wraps one ValueAnimator whose int value is written into the view's LayoutParams
 * height or width on every frame, followed by setLayoutParams to request a new layout. expand and
 * collapse build on createHeightAnimator. They save the layout height before the animation
 * overwrites it, then restore it in the end callback, so WRAP_CONTENT or MATCH_PARENT settings
 * survive the animation. updateTextWithAnimation does not use this class's animator; it uses the
 * view's own property animator.
 */
package com.renberia.watch.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.core.util.Consumer;

/**
 * Size animations of a view's layout height or width, and a fade used to swap a text.
 * createHeightAnimator / createWidthAnimator build the animation; start() runs it, and the end
 * callback (may be null) runs once it has finished.
 */
public class ViewCollapseExpandAnimator {

    private static final long EXPAND_DURATION = 300;
    private static final long TEXT_FADE_DURATION = 150;

    private final ValueAnimator mAnimator;

    /**
     * from and to are pixel sizes, and isHeight picks which LayoutParams field is written; the
     * interpolator eases in at the start and out at the end.
     */
    private ViewCollapseExpandAnimator(final View view, int from, int to, long duration, final boolean isHeight,
                                       final Consumer<Class<Void>> endCallback) {
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A view without a parent may have no LayoutParams; such frames are skipped
                // instead of throwing.
                if (params == null) {
                    return;
                }
                if (isHeight) {
                    // The animated value is an Integer because the animator was built with ofInt.
                    params.height = (int) animation.getAnimatedValue();
                } else {
                    params.width = (int) animation.getAnimatedValue();
                }
                view.setLayoutParams(params);
            }
        });
        if (endCallback != null) {
            // onAnimationEnd also fires after a cancel, so the end callback runs in that case too.
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endCallback.accept(Void.class);
                }
            });
        }
    }

    public static ViewCollapseExpandAnimator createHeightAnimator(View view, int from, int to, long duration) {
        return createHeightAnimator(view, from, to, duration, null);
    }

    public static ViewCollapseExpandAnimator createHeightAnimator(View view, int from, int to, long duration,
                                                                  Consumer<Class<Void>> endCallback) {
        return new ViewCollapseExpandAnimator(view, from, to, duration, true, endCallback);
    }

    public static ViewCollapseExpandAnimator createWidthAnimator(View view, int from, int to, long duration,
                                                                 Consumer<Class<Void>> endCallback) {
        return new ViewCollapseExpandAnimator(view, from, to, duration, false, endCallback);
    }

    public void start() {
        mAnimator.start();
    }

    /**
     * Shows the view and grows it from height 0 to its layout height (or, for wrap_content, the
     * height its content wants at the current width), then puts its layout height back.
     */
    public static void expand(final View view, final Consumer<Void> endCallback) {
        // Measuring needs a width: the view's own width once it has been laid out, otherwise its
        // parent's, otherwise 0. Example: a GONE view reports width 0, so a parent 320 px wide
        // gives an EXACTLY 320 spec.
        int width = view.getWidth() > 0 ? view.getWidth()
                : (view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0);
        // With no known width the view is measured UNSPECIFIED, so the measured height follows the
        // content's unconstrained width.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.LayoutParams params = view.getLayoutParams();
        final int original = params.height;
        // A fixed layout height such as 200 is used as the target; WRAP_CONTENT (-2) and
        // MATCH_PARENT (-1) are not positive, so the measured height is used instead.
        int target = original > 0 ? original : view.getMeasuredHeight();
        // Height 0 is set before VISIBLE so the view never shows at full size for a frame before
        // the animation starts.
        params.height = 0;
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);
        createHeightAnimator(view, 0, target, EXPAND_DURATION, new Consumer<Class<Void>>() {
            @Override
            public void accept(Class<Void> aClass) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Putting the original value back lets WRAP_CONTENT keep following the content,
                // instead of pinning the view to the measured number.
                lp.height = original;
                view.setLayoutParams(lp);
                if (endCallback != null) {
                    endCallback.accept(null);
                }
            }
        }).start();
    }

    /**
     * Shrinks the view from its current height to 0 and then hides it (GONE), putting its layout
     * height back for a later expand.
     */
    public static void collapse(final View view, final Consumer<Void> endCallback) {
        // Saved first because the update listener overwrites params.height on every frame, ending
        // at 0.
        final int original = view.getLayoutParams().height;
        // Starts from the drawn height, so a view that has not been laid out (height 0) animates
        // from 0 to 0 and simply goes GONE.
        createHeightAnimator(view, view.getHeight(), 0, EXPAND_DURATION, new Consumer<Class<Void>>() {
            @Override
            public void accept(Class<Void> aClass) {
                // GONE is set before the height is restored, so the view does not flash back at
                // full size.
                view.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = original;
                view.setLayoutParams(lp);
                if (endCallback != null) {
                    endCallback.accept(null);
                }
            }
        }).start();
    }

    /**
     * Fades the text out, lets updateText change it while invisible, and fades it back in.
     */
    public static void updateTextWithAnimation(final TextView textView, final Consumer<Class<Void>> updateText) {
        // Cancelling a running fade lets a quick repeated call start from the current alpha; the
        // cancelled fade's end action does not run, so its updateText is skipped.
        textView.animate().cancel();
        textView.animate().alpha(0f).setDuration(TEXT_FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (updateText != null) {
                    updateText.accept(Void.class);
                }
                // The fade-in starts only after updateText has run, so the new text is what
                // appears.
                textView.animate().alpha(1f).setDuration(TEXT_FADE_DURATION).start();
            }
        }).start();
    }
}
