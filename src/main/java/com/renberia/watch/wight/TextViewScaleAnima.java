/*
 * Each touch event goes through the normal TextView dispatch first. It is then passed, with the
 * handled flag that dispatch returned, to a PressAnima built with 0.95 and 0.6. setAnimation
 * forwards its flag to that same PressAnima.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Press feedback: shrinks to 95% and dims to 60% alpha while pressed.
 */
public class TextViewScaleAnima extends TextView {
    private final PressAnima mPressAnima = new PressAnima(this, 0.95f, 0.6f);

    public TextViewScaleAnima(Context context) {
        super(context);
    }

    public TextViewScaleAnima(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewScaleAnima(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        mPressAnima.onTouch(event, handled);
        return handled;
    }

    /**
     * 是否开启点击缩放动画
     */
    public void setAnimation(boolean isAnimation) {
        // The flag is passed on unchanged, and dispatchTouchEvent keeps forwarding every event to
        // the PressAnima either way.
        mPressAnima.setAnimation(isAnimation);
    }
}
