/*
 * Draws three stroked white sine lines centred vertically, redrawn on every animation frame as a
 * phase value cycles. waveAnim builds the animator once. Attach and detach then start and cancel
 * it, so it runs only while the view is in a window.
 */
package com.renberia.watch.wight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Listening animation: a few sine lines across the view that keep moving once waveAnim starts.
 * The animation pauses while the view is detached.
 */
public class LineView extends View {

    private static final int LINES = 3;
    /**
     * One full phase cycle of 2π takes 1200 ms, repeated without end at constant speed.
     */
    private static final long PERIOD = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    /**
     * Current phase in radians, from 0 to 2π, set by the animator and read by onDraw.
     */
    private float mPhase;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * Calling it again once the animator exists does nothing, so repeated calls never stack
     * animators.
     */
    public void waveAnim() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mAnimator.setDuration(PERIOD);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // A view not yet attached gets its animator started later by onAttachedToWindow.
        if (isAttachedToWindow()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the cancel on detach, isStarted is false, so reattaching starts the animator again
        // from phase 0.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // Cancelling on detach stops the frame callbacks that would otherwise keep
            // invalidating a view no longer shown.
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // An unmeasured view would divide by a zero width when computing t, so it draws nothing.
        if (width == 0 || height == 0) {
            return;
        }
        float centerY = height / 2f;
        for (int line = 0; line < LINES; line++) {
            // Each line is lower and fainter than the one before, and runs a little behind it.
            float amplitude = height / 4f * (1f - line * 0.3f);
            // Example with a height of 100: the amplitudes are 25, 17.5 and 10, the alphas are
            // 255, 185 and 115, and each line's phase is offset by 0.8 rad more.
            mPaint.setAlpha(255 - line * 70);
            mPath.reset();
            // Points are sampled every 4 px; t runs from 0 at the left edge to at most 1, where
            // the outer sine is 0, so each line meets the centre at both ends.
            for (int x = 0; x <= width; x += 4) {
                float t = (float) x / width;
                // Sine over two waves, flattened towards both ends.
                float y = centerY + (float) (amplitude * Math.sin(t * 4 * Math.PI + mPhase + line * 0.8f)
                        * Math.sin(t * Math.PI));
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
