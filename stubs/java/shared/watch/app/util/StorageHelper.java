// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageHelper {
    /** Room the app needs to save stories' audio and images. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    /**
     * Whether the data partition has at least 100 MB free.
     */
    public static boolean hasEnoughStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() >= MIN_FREE_BYTES;
    }
}
