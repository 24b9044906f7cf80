package com.renberia.watch.activity.main;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/** Finding and tapping what the user sees on the home screens. */
final class Screens {
    private Screens() {
    }

    /** Taps the view with this text, or the nearest of its parents that takes taps. */
    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            ViewParent parent = target.getParent();
            target = (View) parent;
        }
        if (!target.performClick()) {
            throw new AssertionError("nothing takes a tap on " + view);
        }
    }

    /** The decor view of the screen and of the popups over it. */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The visible views with this id, in tree order. */
    static List<View> visibleById(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
