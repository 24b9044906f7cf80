/*
 * A Checkable view drawn from a single progress value between 0 and 1. The value grows a filled
 * circle in the main colour over a grey ring and draws a white tick along its length. setChecked
 * either snaps the progress to its target or animates it there over 300 ms. The change listener
 * fires once per real change, at the moment the state flips rather than when the animation ends.
 */
package com.renberia.watch.wight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.renberia.watch.R;

/**
 * Round check box: a grey ring when unchecked, a filled circle with a tick when checked. A tap
 * toggles it while it is enabled; setChecked(checked, true) animates the change.
 */
public class SmoothCheckBox extends View implements Checkable {

    /**
     * Called with the box and its new state only when the state actually changes, whether by a
     * tap, toggle or setChecked.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private static final long DURATION = 300;
    /**
     * Colour of the ring, which is drawn in both states.
     */
    private static final int UNCHECKED_COLOR = 0xFFDFDFDF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();
    private final Path mTickDraw = new Path();
    /**
     * Read once from R.color.colorMain at construction, so later resource changes are not picked
     * up.
     */
    private final int mCheckedColor;
    private boolean isChecked;
    /**
     * 0 shows the unchecked look, 1 the checked one.
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mListener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCheckedColor = ContextCompat.getColor(context, R.color.colorMain);
        // Every tap flips the state with animation; a disabled view gets no clicks, so it stays as
        // it is.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked, true);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Unlike a tap, toggle changes the state without animating.
        setChecked(!isChecked);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        // A running animation is stopped where it is, so mProgress keeps its partial value and the
        // next animation starts from there rather than jumping.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Setting the same state again still cancels any animation and snaps the progress to the
        // target, but does not notify the listener.
        boolean changed = isChecked != checked;
        isChecked = checked;
        float target = checked ? 1f : 0f;
        if (animate && changed) {
            // Example: unchecking halfway through a check animates from 0.5 to 0 over the full 300
            // ms.
            mAnimator = ValueAnimator.ofFloat(mProgress, target);
            mAnimator.setDuration(DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = target;
            invalidate();
        }
        // The listener runs synchronously right after the state is set, before any animation has
        // drawn.
        if (changed && mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The box fits the smaller inner side, so a non-square view still gets a circle.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float radius = size / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: a size of 48 gives a stroke of 4, while a size of 12 gives 1, which is raised
        // to the minimum of 2.
        float stroke = Math.max(2f, size / 12f);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(UNCHECKED_COLOR);
        // The ring is inset by half the stroke so its outer edge stays inside the padded area.
        canvas.drawCircle(cx, cy, radius - stroke / 2f, mPaint);

        // At 0 only the grey ring is drawn.
        if (mProgress <= 0f) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCheckedColor);
        // The fill grows from the centre: at a progress of 0.5 it covers half the radius.
        canvas.drawCircle(cx, cy, radius * mProgress, mPaint);

        mTickPath.reset();
        // The tick's three points are fractions of the radius, so the tick scales with the box.
        mTickPath.moveTo(cx - radius * 0.45f, cy);
        mTickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        mTickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        // The tick is drawn along its length as the check grows.
        PathMeasure measure = new PathMeasure(mTickPath, false);
        mTickDraw.reset();
        // Only the first part of the tick is drawn, in proportion to progress; at 0.5 only half
        // its length shows.
        measure.getSegment(0, measure.getLength() * mProgress, mTickDraw, true);
        mPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins soften the ends and the corner of the tick.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(mTickDraw, mPaint);
    }
}
