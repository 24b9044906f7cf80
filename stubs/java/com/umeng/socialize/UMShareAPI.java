// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize;

import android.content.Context;

/**
 * The share SDK's single entry object; release() drops it so the next get() starts afresh.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
