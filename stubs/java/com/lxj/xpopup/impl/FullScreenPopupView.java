/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

/**
 * A popup that fills the screen. Its content goes into {@link #fullPopupContainer}: by default the
 * layout of getImplLayoutId(), or whatever {@link #addInnerContent()} puts there.
 */
public class FullScreenPopupView extends BasePopupView {
    protected FrameLayout fullPopupContainer;

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * 0 here: a subclass gives a layout or overrides addInnerContent().
     */
    @Override
    protected int getImplLayoutId() {
        return 0;
    }

    @Override
    protected View createPopupContent() {
        fullPopupContainer = new FrameLayout(getContext());
        fullPopupContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taps on empty parts of the page are the page's: they do not close the popup.
        fullPopupContainer.setClickable(true);
        addInnerContent();
        return fullPopupContainer;
    }

    /**
     * Puts the page's views into fullPopupContainer.
     */
    protected void addInnerContent() {
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), fullPopupContainer, true);
        }
    }
}
