package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import androidx.constraintlayout.utils.widget.ImageFilterView;

/**
 * Image with rounding and colour filters (setRound and the like) and press feedback: shrinks to 95% and dims to 60% alpha while pressed.
 */
public class ImageFilterScaleView extends ImageFilterView {
    private final PressAnima mPressAnima = new PressAnima(this, 0.95f, 0.6f);

    public ImageFilterScaleView(Context context) {
        super(context);
    }

    public ImageFilterScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFilterScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        mPressAnima.onTouch(event, handled);
        return handled;
    }
}
