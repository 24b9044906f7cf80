// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import com.renberia.watch.utils.UserUtils;

public class LoginHelper {
    /**
     * Whether the user is logged in with a phone number.
     */
    public static boolean isLoggedIn() {
        return UserUtils.isLogin();
    }
}
