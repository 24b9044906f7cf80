/*
 * An ImageView that shrinks to 90% in 100 ms on a handled press and grows back on release, without
 * fading. The feedback can be switched off through openAnima.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Press feedback: shrinks to 90% while pressed, without dimming.
 */
public class ImageViewZoomAnima extends ImageView {
    /**
     * An alpha of 1 keeps the image opaque; only the scale animates.
     */
    private final PressAnima mPressAnima = new PressAnima(this, 0.9f, 1f);

    public ImageViewZoomAnima(Context context) {
        super(context);
    }

    public ImageViewZoomAnima(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewZoomAnima(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched before the animation so it can see the handled result, which is
        // returned as is.
        boolean handled = super.dispatchTouchEvent(event);
        mPressAnima.onTouch(event, handled);
        return handled;
    }

    /**
     * 是否开启点击缩放动画
     */
    public void openAnima(boolean isAnimation) {
        // Turning the feedback off only stops new downs from shrinking the view; a view already
        // shrunk still grows back on up, because that path checks the pressed flag rather than the
        // switch.
        mPressAnima.setAnimation(isAnimation);
    }
}
