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

    /**
     * The VIP and subscription helpers are enum singletons, which the harness can't drop between
     * tests of a class: their state is set back to that of a new process.
     */
    static void forgetVipState() {
        try {
            java.lang.reflect.Field vip = com.renberia.watch.helper.VipHelper.class.getDeclaredField("mVipBean");
            vip.setAccessible(true);
            vip.set(com.renberia.watch.helper.VipHelper.INSTANCE, null);
            java.lang.reflect.Field refund = com.renberia.watch.helper.TongLianHelper.class.getDeclaredField("isRefundAtLeastOnce");
            refund.setAccessible(true);
            refund.set(com.renberia.watch.helper.TongLianHelper.INSTANCE, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.renberia.watch.helper.TongLianHelper.INSTANCE.setStatus(0);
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

    /** The view with this id in the nearest part of the screen that holds both it and the given view. */
    static View near(View from, int id) {
        View part = from;
        while (part.findViewById(id) == null) {
            part = (View) part.getParent();
        }
        return part.findViewById(id);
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
