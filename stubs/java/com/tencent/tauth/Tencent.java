// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no Maven registry serves.
package com.tencent.tauth;

/**
 * Keeps the user's privacy consent flag that the QQ SDK asks for before it starts. Nothing else of
 * the SDK is used: sharing goes through the share stand-in, which reaches no platform.
 */
public class Tencent {
    private static volatile boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
