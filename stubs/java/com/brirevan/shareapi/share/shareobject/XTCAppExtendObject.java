// Stand-in for the watch vendor's share SDK (com.brirevan.shareapi), which no Maven registry serves.
package com.brirevan.shareapi.share.shareobject;

/**
 * Shared content that opens an activity of this app when tapped.
 */
public class XTCAppExtendObject {
    private String startActivity;

    public void setStartActivity(String className) {
        startActivity = className;
    }
}
