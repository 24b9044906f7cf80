/*
 * Progress bar built from an inflated layout: one image is the full-width track, the other the
 * fill, whose layout width is set to the percent's share of the track width. Every update is
 * posted to the view's queue, so it runs on the UI thread after pending layout, when the track
 * width is known. An optional text view, registered with addTextView, shows the percent; register
 * it before updating, since text is set only inside the posted runs.
 */
package com.renberia.watch.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renberia.watch.R;

/**
 * 自定义进度条控件
 */
public class ProgressTextView extends ConstraintLayout {

    private final ImageView progress;
    private final ImageView pBackground;
    private TextView tvText;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this attaches the layout's views as children, which the two lookups below
        // depend on.
        LayoutInflater.from(context).inflate(R.layout.view_text_progress, this);
        progress = findViewById(R.id.progress);
        pBackground = findViewById(R.id.pBackground);
    }

    /**
     * 设置进度背景
     *
     * @param resID
     */
    public void setBackground(int resID) {
        // Overloads View.setBackground(Drawable) with a resource id; it changes only the track
        // image, not this layout's own background.
        pBackground.post(new Runnable() {
            @Override
            public void run() {
                pBackground.setImageResource(resID);
            }
        });

    }

    /**
     * 设置显示百分比的文本控件
     *
     * @param tvText
     */
    public void addTextView(TextView tvText) {
        this.tvText = tvText;
    }

    /**
     * 设置进度条图片
     *
     * @param resID
     */
    public void setProgressBackground(int resID) {
        progress.post(new Runnable() {
            @Override
            public void run() {
                progress.setImageResource(resID);
            }
        });
    }

    /**
     * 更新进度
     *
     * @param percent
     */
    public void updatePercent(int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (tvText != null)
                    tvText.setText(percent + "%");
                float v = percent / 100f;
                // Before the track is laid out its width is 0, so the fill width comes out 0.
                int ivWidth = pBackground.getWidth();
                // The filled width is the background width minus the truncated remainder, so it
                // rounds up: at 25% on a 200 px background, unfilledWidth = 150 and the width is 50.
                int unfilledWidth = (int) ((1 - v) * ivWidth);
                ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
                int width = ivWidth - unfilledWidth;
                // A nonzero fill narrower than the bar height is widened to the height, e.g. 25%
                // of a 40 px track with a 20 px tall fill gives 10 px, raised to 20; 0% stays 0.
                if (width > 0 && width < progress.getHeight())
                    width = progress.getHeight();
                layoutParams.width = width;
                progress.setLayoutParams(layoutParams);
                progress.postInvalidate();
            }
        });
    }

    /**
     * 带有动画版本的更新进度
     *
     * @param percent
     */
    public void updatePercentAnima(int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                float v = percent / 100f;
                int ivWidth = pBackground.getWidth();
                int unfilledWidth = (int) ((1 - v) * ivWidth);
                int current = ivWidth - unfilledWidth;
                if (current > 0 && current < progress.getHeight())
                    current = progress.getHeight();

                // Animates from the fill's current measured width to the target over 800 ms,
                // replacing the layout width every frame.
                ValueAnimator longAnima = ValueAnimator.ofInt(progress.getMeasuredWidth(), current);
                longAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = progress.getLayoutParams();
                        layoutParams.width = value;
                        progress.setLayoutParams(layoutParams);

                        //计算当前进度
                        double t = value * 1.0 / ivWidth * 100;
                        // Text follows the animated width, truncated: value / track width * 100,
                        // so 20 px on a 40 px track shows 50.
                        value = (int) (t);
                        if (tvText != null)
                            tvText.setText(value + "%");
                    }
                });
                longAnima.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Resets the text to the requested percent, since the per-frame figure can
                        // differ; in the 25% case above the last frame shows 50 and this sets 25.
                        if (tvText != null)
                            tvText.setText(percent + "%");
                    }
                });
                longAnima.setDuration(800);
                longAnima.start();

            }
        });
    }

}
