package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * A line (e.g. a tab underline) that grows out from its centre to full width and shrinks back,
 * drawn by its background.
 */
public class ExpandCollapseView extends View {

    private static final long DURATION = 250;

    public ExpandCollapseView(Context context) {
        super(context);
    }

    public ExpandCollapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandCollapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expandView() {
        animateTo(1f);
    }

    public void collapseView() {
        animateTo(0f);
    }

    private void animateTo(float scaleX) {
        setPivotX(getWidth() / 2f);
        animate().cancel();
        animate().scaleX(scaleX).setDuration(DURATION).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }
}
