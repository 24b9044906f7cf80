package com.renberia.watch.utils.log;

import android.util.Log;

/**
 * Log lines go to logcat only when sIsDebug is true, and to the log file whenever LogManger has
 * file logging on.
 */
public class LogUtil {

    public static boolean sIsDebug = false;

    public static void i(String tag, String msg) {
        if (sIsDebug) {
            Log.i(tag, String.valueOf(msg));
        }
        LogManger.getInstance().write("I", tag, msg);
    }
}
