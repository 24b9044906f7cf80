package com.dravavio.widget.universeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain container for a state page (error, empty, loading) of a
 * {@link com.dravavio.widget.statelayout.StateLayout}: its layout gives the picture and text, and
 * the whole view takes the tap (for example "tap to retry").
 */
public class UniverseView extends FrameLayout {

    public UniverseView(Context context) {
        super(context);
    }

    public UniverseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UniverseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
