/*
 * Fetches Lottie compositions by url and can play one as a short-lived overlay. fromUrl reports
 * every outcome through a single consumer, with null meaning there is nothing to play.
 * payLottieAnima adds a full-size view first, then loads the animation. On null it removes the
 * view again; otherwise it plays the animation once and removes the view when the animation ends.
 */
package com.renberia.watch.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.util.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

/**
 * Loads Lottie animations from the network (Lottie caches them by url).
 */
public class LottieUtils {

    /**
     * Loads the animation at url. The consumer gets the composition, or null when the url is
     * empty or the load fails, on the main thread.
     */
    public static void fromUrl(ViewGroup viewGroup, String url, final Consumer<LottieComposition> consumer) {
        // An empty or null url never reaches Lottie. The null is posted rather than given at once,
        // so the consumer is never called before fromUrl has returned.
        if (TextUtils.isEmpty(url)) {
            viewGroup.post(new Runnable() {
                @Override
                public void run() {
                    consumer.accept(null);
                }
            });
            return;
        }
        // Success passes the composition and failure passes null, so a caller handles both cases
        // with one null check.
        LottieCompositionFactory.fromUrl(viewGroup.getContext(), url)
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        consumer.accept(result);
                    }
                })
                .addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        consumer.accept(null);
                    }
                });
    }

    /**
     * Plays the animation at url once over the whole container and removes it afterwards.
     */
    public static void payLottieAnima(final ViewGroup viewGroup, String url) {
        final LottieAnimationView lottieView = new LottieAnimationView(viewGroup.getContext());
        // The view is added before loading starts, so it already covers the whole container while
        // the fetch runs.
        viewGroup.addView(lottieView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fromUrl(viewGroup, url, new Consumer<LottieComposition>() {
            @Override
            public void accept(LottieComposition composition) {
                // Null stands for both an empty url and a failed load. Without this removal, the
                // empty view added above would stay on top of the container.
                if (composition == null) {
                    viewGroup.removeView(lottieView);
                    return;
                }
                // The end listener is attached before playAnimation, so the end event cannot be
                // missed. It unregisters itself before taking the view out.
                lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lottieView.removeAnimatorListener(this);
                        viewGroup.removeView(lottieView);
                    }
                });
                lottieView.setComposition(composition);
                lottieView.playAnimation();
            }
        });
    }
}
