/*
 * Reads string, boolean and integer resources by id through the Application's Resources; an
 * unknown id throws as Resources does.
 */
package com.dravavio.tool.utils;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int id) {
        return Utils.getApp().getResources().getString(id);
    }

    public static boolean getBoolean(int id) {
        return Utils.getApp().getResources().getBoolean(id);
    }

    public static int getInteger(int id) {
        return Utils.getApp().getResources().getInteger(id);
    }
}
