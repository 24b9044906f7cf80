/*
 * Chains a default uncaught-exception handler. init wraps whatever handler was installed before,
 * calls the listener with a CrashInfo, then passes the same thread and throwable on. CrashInfo
 * builds a text header when it is created, holding the time, app version, device, Android release
 * and thread name, and toString appends the full stack trace.
 */
package com.dravavio.tool.utils;

import android.content.pm.PackageInfo;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hands every uncaught exception to a listener, then to the handler that was installed before.
 */
public final class CrashUtils {
    private CrashUtils() {
    }

    public static void init(final OnCrashListener listener) {
        // Captured before the swap, so calling init twice chains both listeners, with the newer
        // one running first.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (listener != null) {
                    // A listener that throws is caught here, so the previous handler still runs.
                    try {
                        listener.onCrash(new CrashInfo(thread, throwable));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                // Passing the crash on keeps the earlier handler's behaviour; with no earlier
                // handler, nothing further happens here.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public interface OnCrashListener {
        void onCrash(CrashInfo crashInfo);
    }

    public static final class CrashInfo {
        private final String header;
        private final Throwable throwable;

        CrashInfo(Thread thread, Throwable throwable) {
            this.throwable = throwable;
            String version = "";
            try {
                PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
                // For example, versionName "1.2.0" with versionCode 12 gives "1.2.0 (12)".
                version = info.versionName + " (" + info.versionCode + ")";
            } catch (Exception ignored) {
                // The report is still written without the version.
            }
            // The time is taken when the CrashInfo is made, which is when the crash is handled.
            header = "Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date())
                    + "\nApp version: " + version
                    + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                    + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                    + "\nThread: " + thread.getName() + "\n";
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            return header + "\n" + ThrowableUtils.getFullStackTrace(throwable);
        }
    }
}
