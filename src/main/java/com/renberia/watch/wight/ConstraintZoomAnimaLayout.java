/*
 * A ConstraintLayout with press feedback: when a down it handles arrives, it scales to 90% in 100
 * ms, and it grows back on up or cancel, keeping full alpha throughout.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Press feedback: shrinks to 90% while pressed, without dimming.
 */
public class ConstraintZoomAnimaLayout extends ConstraintLayout {
    /**
     * The arguments are the pressed scale and the pressed alpha; an alpha of 1 leaves opacity
     * unchanged in both animations.
     */
    private final PressAnima mPressAnima = new PressAnima(this, 0.9f, 1f);

    public ConstraintZoomAnimaLayout(Context context) {
        super(context);
    }

    public ConstraintZoomAnimaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintZoomAnimaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is dispatched before the animation so its handled result is known; that result
        // is returned unchanged, so touch routing is unaffected.
        boolean handled = super.dispatchTouchEvent(event);
        mPressAnima.onTouch(event, handled);
        return handled;
    }
}
