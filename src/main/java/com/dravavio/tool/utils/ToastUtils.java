package com.dravavio.tool.utils;

import android.widget.Toast;

/**
 * Shows one toast at a time from any thread; a new toast replaces the one showing.
 */
public final class ToastUtils {
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(Utils.getApp(), text, duration);
                sToast.show();
            }
        });
    }
}
