// Stand-in for a share UI library (lib.share.ui) of another code base, which no Maven registry serves.
package lib.share.ui.core.popup;

import android.widget.PopupWindow;

/**
 * The popup window that holds the share scene chooser.
 */
public class SharePopWindow extends PopupWindow {
}
