/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.core;

import android.content.DialogInterface;

/**
 * The window-like handle of a popup (its {@code dialog} field): dismissing it dismisses the popup,
 * and its one dismiss listener hears the popup's dismissals.
 */
public class PopupDialog implements DialogInterface {
    private final BasePopupView mPopup;
    private OnDismissListener mOnDismissListener;

    PopupDialog(BasePopupView popup) {
        mPopup = popup;
    }

    /**
     * Sets the dismiss listener, replacing the one set before (null removes it).
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isShowing() {
        return mPopup.isShow();
    }

    @Override
    public void cancel() {
        mPopup.dismiss();
    }

    @Override
    public void dismiss() {
        mPopup.dismiss();
    }

    void onPopupDismissed() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }
}
