// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.util;

import android.view.View;

import androidx.core.util.Consumer;

public class ClickHelper {
    /**
     * Runs onClick for a tap on view unless the last run is still going: the view's tag is set to
     * false when it starts, and onClick sets it back to true when it is done.
     */
    public static void bindLoginClick(View view, final Consumer<View> onClick) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.FALSE.equals(v.getTag())) {
                    return;
                }
                v.setTag(false);
                onClick.accept(v);
            }
        });
    }
}
