// Stand-in for a share UI library (lib.share.ui) of another code base, which no Maven registry serves.
package lib.share.ui;

import com.renberia.watch.R;

/**
 * The share UI's layouts, which the app's resources hold.
 */
public final class Layouts {
    public static final int window_choose_scene_layout = R.layout.window_choose_scene_layout;

    private Layouts() {
    }
}
