// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.manager;

import android.Manifest;
import android.app.Activity;

import androidx.core.util.Consumer;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

/**
 * The app's fixed needs; requestPermission asks for the permissions the app cannot work without.
 */
public class AppConstants {
    /** Listening to the child's voice is the core of the app. */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
    private static final AppConstants INSTANCE = new AppConstants();

    public static AppConstants getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the required permissions (at once true if already granted); granted tells whether
     * all were granted.
     */
    public void requestPermission(Activity activity, final Consumer<Boolean> granted) {
        PermissionsUtil.requestPermission(activity, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                granted.accept(true);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                granted.accept(false);
            }
        }, REQUIRED_PERMISSIONS);
    }
}
