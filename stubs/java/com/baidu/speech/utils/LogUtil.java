// Stand-in for the Baidu speech SDK's log helper (com.baidu.speech.utils), which no public Maven
// repository serves: it writes to the Android log.
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String tag, String... msgs) {
        Log.i(tag, String.join("", msgs));
    }
}
