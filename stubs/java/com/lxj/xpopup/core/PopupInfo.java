/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * The options an {@link com.lxj.xpopup.XPopup.Builder} gives its popup. The builder and the popup
 * share one instance, so options set on the builder later still reach the popup.
 */
public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean isDestroyOnDismiss = false;
    public boolean isViewMode = false;
    public View atView;
    public PopupPosition popupPosition;
    public boolean isCenterHorizontal = false;
    public int offsetX;
    public int offsetY;
    public SimpleCallback xPopupCallback;
}
