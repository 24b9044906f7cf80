/*
 * Finds, starts and finishes activities from the list kept by Utils.getActivityList, whose last
 * entry the code treats as the newest. Starts go through start, which uses the top live activity
 * as context, or else the application context with FLAG_ACTIVITY_NEW_TASK added. A missing target
 * activity is logged there rather than thrown.
 */
package com.dravavio.tool.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    private ActivityUtils() {
    }

    /**
     * The most recently created or resumed activity that is not finishing, or null.
     */
    public static Activity getTopActivity() {
        List<Activity> activities = Utils.getActivityList();
        // Scans newest first and skips entries that are finishing or already destroyed but still
        // listed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Context context = getTopActivityOrApp();
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void startActivity(Intent intent) {
        start(getTopActivityOrApp(), intent);
    }

    /**
     * Unlike the other starts, this one uses the given activity directly, since only that activity
     * receives the result. ActivityNotFoundException is not caught here.
     */
    public static void startActivityForResult(Bundle extras, Activity activity, Class<? extends Activity> clz, int requestCode) {
        Intent intent = new Intent(activity, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Finishes every open activity of exactly this class.
     */
    public static void finishActivity(Class<? extends Activity> clz) {
        // Matches the exact class only, so subclasses of clz are left open.
        for (Activity activity : Utils.getActivityList()) {
            if (activity.getClass().equals(clz)) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every open activity, the top one first.
     */
    public static void finishAllActivities() {
        List<Activity> activities = Utils.getActivityList();
        // Walks from the end so the newest activity is finished first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    private static Context getTopActivityOrApp() {
        Activity top = getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    private static void start(Context context, Intent intent) {
        // A non-activity context has no task to join, so startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity handles " + intent, e);
        }
    }
}
