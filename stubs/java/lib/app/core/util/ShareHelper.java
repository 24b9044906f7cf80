// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares text through the system's share sheet.
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, String content, String title) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
