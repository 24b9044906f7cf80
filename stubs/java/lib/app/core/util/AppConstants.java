// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import com.renberia.watch.manager.XtcAuthManager;

public class AppConstants {
    /** This app's id with the watch vendor's services. */
    public static String appId = XtcAuthManager.appId;
}
