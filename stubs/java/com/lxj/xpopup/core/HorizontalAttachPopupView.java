/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

/**
 * A popup placed beside its anchor view (the builder's atView): on the side with more room, or
 * the side that popupPosition names, centred on the anchor vertically. offsetX is the gap from the
 * anchor, offsetY moves it down.
 */
public abstract class HorizontalAttachPopupView extends BasePopupView {

    public HorizontalAttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupContentView();
        Rect anchor = getAtViewRect();
        if (content == null || anchor == null) {
            return;
        }
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int parentWidth = right - left;
        int parentHeight = bottom - top;
        PopupPosition position = popupInfo.popupPosition;
        boolean toLeft;
        if (position == PopupPosition.Left || position == PopupPosition.Right) {
            toLeft = position == PopupPosition.Left;
        } else {
            toLeft = anchor.left > parentWidth - anchor.right;
        }
        int x = toLeft ? anchor.left - width - popupInfo.offsetX : anchor.right + popupInfo.offsetX;
        int y = anchor.centerY() - height / 2 + popupInfo.offsetY;
        x = clamp(x, 0, parentWidth - width);
        y = clamp(y, getPaddingTop(), parentHeight - getPaddingBottom() - height);
        content.layout(x, y, x + width, y + height);
    }

    static int clamp(int value, int min, int max) {
        if (value > max) {
            value = max;
        }
        return Math.max(value, min);
    }
}
