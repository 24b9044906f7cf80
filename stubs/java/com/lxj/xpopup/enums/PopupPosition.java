/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which is not served by the package registries
 * this build can reach. Written from what this app calls: popups are views laid over the activity.
 */
package com.lxj.xpopup.enums;

/**
 * Which side of the anchor view an attached popup goes.
 */
public enum PopupPosition {
    Left, Right, Top, Bottom
}
