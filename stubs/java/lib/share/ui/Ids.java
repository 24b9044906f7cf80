// Stand-in for a share UI library (lib.share.ui) of another code base, which no Maven registry serves.
package lib.share.ui;

import com.renberia.watch.R;

/**
 * The view ids of the share UI's layouts, which the app's resources hold.
 */
public final class Ids {
    public static final int iv_chat_scene = R.id.iv_chat_scene;
    public static final int iv_moment_scene = R.id.iv_moment_scene;
    public static final int bt_cancel_share = R.id.bt_cancel_share;

    private Ids() {
    }
}
