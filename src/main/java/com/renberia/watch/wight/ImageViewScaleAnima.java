/*
 * An ImageView with press feedback: a handled down scales it to 95% and fades it to 60% alpha in
 * 100 ms, and up or cancel restores it.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Press feedback: shrinks to 95% and dims to 60% alpha while pressed.
 */
public class ImageViewScaleAnima extends ImageView {
    /**
     * The pressed scale is 0.95 and the pressed alpha is 0.6; the release animation returns both
     * to 1.
     */
    private final PressAnima mPressAnima = new PressAnima(this, 0.95f, 0.6f);

    public ImageViewScaleAnima(Context context) {
        super(context);
    }

    public ImageViewScaleAnima(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewScaleAnima(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched first so PressAnima knows whether it was taken; the result is
        // returned unchanged.
        boolean handled = super.dispatchTouchEvent(event);
        mPressAnima.onTouch(event, handled);
        return handled;
    }
}
