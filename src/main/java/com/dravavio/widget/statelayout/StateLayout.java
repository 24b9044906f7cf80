package com.dravavio.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child per state (content, loading, empty, error...), each marked by its tag string,
 * and shows one state at a time. Until {@link #showView(String)} is first called, the children
 * keep the visibility their layout gives them.
 */
public class StateLayout extends FrameLayout {

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the children whose tag equals the given tag and hides (GONE) all the others.
     */
    public void showView(String tag) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean match = tag != null && tag.equals(child.getTag());
            child.setVisibility(match ? View.VISIBLE : View.GONE);
        }
    }
}
