package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自定义进度条控件: a track image with a fill image over it whose width is the percent of the
 * track's width, like ProgressTextView without the text.
 */
public class ProgressView extends FrameLayout {

    private final ImageView pBackground;
    private final ImageView progress;
    private int mPercent;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pBackground = new ImageView(context);
        pBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pBackground, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progress = new ImageView(context);
        progress.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(progress, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * 设置进度背景
     */
    public void setBackground(int resID) {
        pBackground.setImageResource(resID);
    }

    /**
     * 设置进度条图片
     */
    public void setProgressBackground(int resID) {
        progress.setImageResource(resID);
    }

    /**
     * 更新进度, percent 0..100 (values outside are clamped). A fill narrower than its height is
     * widened to a square so small values still show.
     */
    public void updatePercent(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        applyPercent();
    }

    private void applyPercent() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int fill = width * mPercent / 100;
        int height = progress.getHeight() > 0 ? progress.getHeight() : getHeight();
        if (fill > 0 && fill < height) {
            fill = Math.min(height, width);
        }
        ViewGroup.LayoutParams params = progress.getLayoutParams();
        if (params.width != fill) {
            params.width = fill;
            progress.setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A percent set before layout is applied once the size is known.
        post(new Runnable() {
            @Override
            public void run() {
                applyPercent();
            }
        });
    }
}
