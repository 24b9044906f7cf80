/*
 * Shows the pager's current page as a centred row of dots. setViewPager supplies the count and
 * index and hooks page changes to redraw, and onMeasure and onDraw share the same row arithmetic.
 * Before setViewPager the count is 0, so nothing is drawn.
 */
package com.renberia.watch.activity.radioplay.galwork.interaction;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page, centred; the dot of the pager's current page is opaque.
 */
public class ViewPagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private int mCount;
    private int mSelected;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius is 3dp and gap 6dp, turned into pixels; at density 2 that is 6px and 12px.
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    /**
     * @param count the number of pages, one dot each
     */
    public void setViewPager(ViewPager viewPager, int count) {
        mCount = count;
        mSelected = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelected = position;
                invalidate();
            }
        });
        // The width depends on the count, so a new count needs a fresh measure as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the diameters plus the gaps between them; three dots at density 2 give
        // 36+24=60px before padding. The max keeps zero pages from giving a negative gap.
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius + mGap) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float rowWidth = mCount * 2 * mRadius + (mCount - 1) * mGap;
        // The row is centred on the full width with padding ignored, and x is the first dot's
        // centre; for example, width 100 and row 60 give 26.
        float x = (getWidth() - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            // Unselected dots are white at alpha 0x66, about 40% opaque.
            mPaint.setColor(i == mSelected ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
