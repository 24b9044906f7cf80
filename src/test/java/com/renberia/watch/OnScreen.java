package com.renberia.watch;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

/** What a user needs of a button: its word on it, and all of it on the screen. */
public final class OnScreen {
    private OnScreen() {
    }

    /** The tapped view shows the word (an image button: in the frame it stands in) and lies within the screen. */
    public static void showsWord(View tapped, String word) {
        AppHarness.runUntil(() -> tapped.getHeight() > 0, 2_000);
        View holder = tapped instanceof ImageView ? (View) tapped.getParent() : tapped;
        assertTrue(word + " on the button: " + AppHarness.texts(holder), AppHarness.texts(holder).contains(word));
        onScreen(tapped);
    }

    /** The view shows, has a size and lies within the screen. */
    public static void onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View screen = view.getRootView();
        assertTrue(view + " at " + at[0] + "," + at[1] + " shows on the screen", view.isShown() && view.getWidth() > 0
                && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }
}
