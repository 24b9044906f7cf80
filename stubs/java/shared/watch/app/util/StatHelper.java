// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import com.renberia.watch.utils.UmengUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts events with the app's analytics (sent only after the user accepted the agreement).
 */
public class StatHelper {
    public static void trackClick(String eventId) {
        UmengUtils.onEvent(eventId);
    }

    public static void trackView(String eventId, Map<String, String> params) {
        UmengUtils.onEvent(eventId, new HashMap<>(params));
    }

    /**
     * One event parameter, e.g. param("page_name", "主页").
     */
    public static Map<String, String> param(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
