// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app going to the background and coming back while at least one page is registered,
 * and logs each change with the registered pages.
 */
public class AppStatusRegistry implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppStatusRegistry";
    private static final AppStatusRegistry INSTANCE = new AppStatusRegistry();
    private final List<Activity> registered = new ArrayList<>();
    private int started;

    public static AppStatusRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (registered.isEmpty()) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            started = 1;
        }
        if (!registered.contains(activity)) {
            registered.add(activity);
        }
    }

    public void unregister(Activity activity) {
        if (registered.remove(activity) && registered.isEmpty()) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            Log.i(TAG, "foreground: " + registered);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            Log.i(TAG, "background: " + registered);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
