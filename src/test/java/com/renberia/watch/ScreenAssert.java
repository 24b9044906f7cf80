package com.renberia.watch;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Checks that a control can be seen on the 320x470 screen and shows its word. */
public final class ScreenAssert {
    private ScreenAssert() {
    }

    /** The view shows, has a size and lies within the screen. */
    public static void onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        assertTrue(view + " shows", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " at " + at[0] + "," + at[1] + " lies on screen",
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 320 && at[1] + view.getHeight() <= 470);
    }

    /** The view (a text, or a frame with a text in it) is on screen and shows the word. */
    public static void showsWord(View view, String word) {
        onScreen(view);
        assertTrue(view + " shows " + word, has(view, word));
    }

    private static boolean has(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }
}
