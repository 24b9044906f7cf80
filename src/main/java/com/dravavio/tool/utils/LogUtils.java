/*
 * Writes log lines through android.util.Log at debug, info or error priority. Each public level
 * method calls log, which takes the tag from the call stack and joins the arguments into one
 * message.
 */
package com.dravavio.tool.utils;

import android.util.Log;

/**
 * Logs the contents joined by spaces, tagged with the calling class's simple name.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String tag = "LogUtils";
        if (stack.length > 2) {
            // Index 0 is log itself and index 1 is the level method, so index 2 is the caller. For
            // example, the class name com.a.Foo$1 gives the tag Foo.
            String className = stack[2].getClassName();
            tag = className.substring(className.lastIndexOf('.') + 1);
            int inner = tag.indexOf('$');
            if (inner > 0) {
                tag = tag.substring(0, inner);
            }
        }
        StringBuilder message = new StringBuilder();
        // A null array logs an empty message, and null elements print as "null".
        if (contents != null) {
            for (Object content : contents) {
                if (message.length() > 0) {
                    message.append(' ');
                }
                message.append(content);
            }
        }
        Log.println(priority, tag, message.toString());
    }
}
