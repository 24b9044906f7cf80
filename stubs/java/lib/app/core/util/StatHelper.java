// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import com.renberia.watch.utils.UmengUtils;

/**
 * Counts an event with the app's analytics (sent only after the user accepted the agreement).
 */
public class StatHelper {
    public static void onEvent(String eventId) {
        UmengUtils.onEvent(eventId);
    }
}
