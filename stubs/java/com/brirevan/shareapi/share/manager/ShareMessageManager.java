// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.manager;

import android.app.Activity;
import android.util.Log;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;

/**
 * Talks to the watch's share service. This device has none: no share format is open
 * (checkBaseVersion answers false) and a share reaches no one (sendRequestToXTC answers false).
 */
public class ShareMessageManager {
    private static final String TAG = "ShareMessageManager";

    public ShareMessageManager(Activity activity) {
    }

    /**
     * Whether the watch's share service supports share format version.
     */
    public boolean checkBaseVersion(int version) {
        return false;
    }

    /**
     * Sends request with the app key; returns whether the share service took it.
     */
    public boolean sendRequestToXTC(SendMessageToXTC.Request request, String appKey) {
        Log.i(TAG, "no watch share service: not shared: "
                + (request.getMessage() != null ? request.getMessage().getDescription() : null)
                + " to " + (request.getScene() != null ? request.getScene().getClass().getSimpleName() : "a chosen scene"));
        return false;
    }
}
