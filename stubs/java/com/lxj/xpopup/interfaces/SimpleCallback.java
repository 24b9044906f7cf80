/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Popup life-cycle callback; override what is needed.
 */
public class SimpleCallback {

    /**
     * The popup has been put on screen.
     */
    public void onShow(BasePopupView popupView) {
    }

    /**
     * The popup has been taken off screen.
     */
    public void onDismiss(BasePopupView popupView) {
    }

    /**
     * The back key was pressed while the popup shows. Return true when handled here; false lets
     * the popup dismiss itself.
     */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
