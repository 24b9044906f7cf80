/*
 * Finds the running Application by calling ActivityThread.currentApplication through reflection,
 * and hooks a lifecycle callback into each Application object the first time it is seen. That
 * callback keeps ACTIVITIES ordered by last creation or resume, and counts started activities to
 * detect moves between foreground and background, which it reports to STATUS_LISTENERS. The
 * package-level accessors call getApp first so that tracking is in place before they read the
 * state. Tracking begins only at that first call, so activities created earlier enter the list
 * only when they are next resumed.
 */
package com.dravavio.tool.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Application without an explicit init: it is taken from ActivityThread on first use,
 * and an ActivityLifecycleCallbacks is registered then, which keeps the activity stack for
 * ActivityUtils and the foreground state for AppUtils.
 */
public final class Utils {
    private static volatile Application sApp;
    /**
     * The reflected method is cached after the first lookup; a race between threads can only look
     * it up twice, and both lookups give the same method.
     */
    private static java.lang.reflect.Method sCurrentApplication;
    /** Oldest first; the last entry is the most recently created or resumed activity. */
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    /**
     * Copy-on-write, so the lifecycle callbacks can iterate while other threads add or remove
     * listeners.
     */
    private static final List<OnAppStatusChangedListener> STATUS_LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * The number of activities between onStart and onStop; only lifecycle callbacks change it.
     */
    private static int sStartedCount;
    /**
     * Set when the last activity stops for a configuration change, so that the restart that
     * follows doesn't report onForeground.
     */
    private static boolean sChangingConfigurations;

    private Utils() {
    }

    /**
     * The Application that ActivityThread holds; the activity lifecycle tracking is registered on
     * it the first time it is seen.
     */
    public static Application getApp() {
        Application app = currentApplication();
        // Comparing by identity registers the callback once per Application object; the second
        // check inside the lock stops two threads from both registering it.
        if (sApp != app) {
            synchronized (Utils.class) {
                if (sApp != app) {
                    app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
                    sApp = app;
                }
            }
        }
        return app;
    }

    private static Application currentApplication() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            // The method is static, so the receiver is null. It returns null before the
            // Application exists, and that case falls through to the throw below.
            Object app = sCurrentApplication.invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (Exception e) {
            throw new IllegalStateException("Can't get the current Application", e);
        }
        throw new IllegalStateException("The Application has not been created yet");
    }

    /** A copy of the activity stack, oldest first. */
    static List<Activity> getActivityList() {
        // Called only for its side effect, which makes sure the lifecycle callback is registered.
        getApp();
        synchronized (ACTIVITIES) {
            return new ArrayList<>(ACTIVITIES);
        }
    }

    static void addOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        getApp();
        // Duplicates are ignored, so each listener is told once per change.
        if (listener != null && !STATUS_LISTENERS.contains(listener)) {
            STATUS_LISTENERS.add(listener);
        }
    }

    static void removeOnAppStatusChangedListener(OnAppStatusChangedListener listener) {
        STATUS_LISTENERS.remove(listener);
    }

    private static void toTop(Activity activity) {
        synchronized (ACTIVITIES) {
            // Moving the activity to the end keeps each activity in the list once. For example,
            // the stack A,B becomes B,A when A resumes.
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }
    }

    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedCount++;
            // Only the step from 0 to 1 can be a return to the foreground; starting a second
            // activity while another is visible is not.
            if (sStartedCount == 1) {
                // Coming back from a configuration change is not a return to the foreground.
                if (sChangingConfigurations) {
                    sChangingConfigurations = false;
                } else {
                    for (OnAppStatusChangedListener listener : STATUS_LISTENERS) {
                        listener.onForeground(activity);
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedCount--;
            // Clamped at zero in case stops outnumber starts, as happens for activities started
            // before tracking began.
            if (sStartedCount <= 0) {
                sStartedCount = 0;
                // When the last activity stops because it is being recreated, no background call
                // is made, and the flag tells onActivityStarted to skip the foreground call that
                // follows.
                if (activity.isChangingConfigurations()) {
                    sChangingConfigurations = true;
                } else {
                    for (OnAppStatusChangedListener listener : STATUS_LISTENERS) {
                        listener.onBackground(activity);
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroyed activities leave the stack, so it keeps no references to them.
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }
    }

    public interface OnAppStatusChangedListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
