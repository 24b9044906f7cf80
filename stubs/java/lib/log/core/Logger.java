// Stand-in for a log library (lib.log.core) of another code base, which no Maven registry serves.
package lib.log.core;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
