package com.dravavio.tool.utils;

public final class AppUtils {
    private AppUtils() {
    }

    /**
     * The listener hears when the app's first activity starts (foreground) and when its last
     * started activity stops (background).
     */
    public static void registerAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        Utils.addOnAppStatusChangedListener(listener);
    }

    public static void unregisterAppStatusChangedListener(Utils.OnAppStatusChangedListener listener) {
        Utils.removeOnAppStatusChangedListener(listener);
    }
}
