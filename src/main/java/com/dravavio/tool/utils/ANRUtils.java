package com.dravavio.tool.utils;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the main thread: a watchdog thread posts a tick to the main looper and reports an
 * ANRError, carrying the main thread's stack, when the tick has not run within the timeout.
 */
public final class ANRUtils {
    private static final long TIMEOUT_MS = 5000;
    private static ANRWatchDog sWatchDog;

    private ANRUtils() {
    }

    public static synchronized void init(ANRWatchDog.ANRListener listener) {
        if (sWatchDog != null) {
            sWatchDog.interrupt();
        }
        sWatchDog = new ANRWatchDog(TIMEOUT_MS, listener);
        sWatchDog.start();
    }

    public static class ANRWatchDog extends Thread {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final long timeout;
        private final ANRListener listener;
        private volatile boolean answered;
        private final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                answered = true;
            }
        };

        ANRWatchDog(long timeout, ANRListener listener) {
            super("ANRWatchDog");
            setDaemon(true);
            this.timeout = timeout;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean reported = false;
            answered = true;
            while (!isInterrupted()) {
                if (answered) {
                    // A new tick is posted only after the previous one ran, so one hang is
                    // reported once.
                    answered = false;
                    reported = false;
                    mainHandler.post(ticker);
                }
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    return;
                }
                if (!answered && !reported && !Debug.isDebuggerConnected()) {
                    reported = true;
                    if (listener != null) {
                        listener.onAppNotResponding(new ANRError(Looper.getMainLooper().getThread()));
                    }
                }
            }
        }

        public interface ANRListener {
            void onAppNotResponding(ANRError error);
        }
    }

    public static class ANRError extends Error {
        ANRError(Thread mainThread) {
            super("Application Not Responding: the main thread was blocked for " + TIMEOUT_MS + " ms");
            setStackTrace(mainThread.getStackTrace());
        }
    }
}
