package com.dravavio.tool.utils;

import java.io.File;

public final class PathUtils {
    private PathUtils() {
    }

    /**
     * The app's cache folder on external storage, or "" when that storage is not available.
     */
    public static String getExternalAppCachePath() {
        File dir = Utils.getApp().getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
