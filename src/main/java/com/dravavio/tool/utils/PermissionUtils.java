/*
 * Checks whether the app holds runtime permissions. Three group names are first expanded into
 * their Android permissions, and each one is then checked through ContextCompat with the
 * Application context.
 */
package com.dravavio.tool.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * True when every given permission is granted to the app; a group (LOCATION, STORAGE,
     * MICROPHONE) stands for all of its permissions.
     */
    public static boolean isGranted(String... permissions) {
        // The check stops at the first denied permission, and with no arguments the loop doesn't
        // run, so the result is true. For example, isGranted("LOCATION") needs both fine and
        // coarse location.
        for (String name : permissions) {
            for (String permission : group(name)) {
                if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String[] group(String name) {
        switch (name) {
            case "LOCATION":
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case "STORAGE":
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case "MICROPHONE":
                return new String[]{Manifest.permission.RECORD_AUDIO};
            default:
                // Any other name, including a full permission string, is checked as given.
                return new String[]{name};
        }
    }
}
