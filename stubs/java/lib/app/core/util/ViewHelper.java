// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class ViewHelper {
    /**
     * Lets view's click listener run at most once per intervalMillis: a tap that ends sooner after
     * the last accepted one is swallowed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void throttleClick(View view, final long intervalMillis) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private long last;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                    return false;
                }
                long now = android.os.SystemClock.uptimeMillis();
                if (last != 0 && now - last < intervalMillis) {
                    v.setPressed(false);
                    return true;
                }
                last = now;
                return false;
            }
        });
    }
}
