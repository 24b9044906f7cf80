// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import android.view.View;

public class ViewHelper {
    /**
     * Lets view's click listener run at most once per intervalMillis.
     */
    public static void debounceClick(View view, long intervalMillis) {
        lib.app.core.util.ViewHelper.throttleClick(view, intervalMillis);
    }
}
