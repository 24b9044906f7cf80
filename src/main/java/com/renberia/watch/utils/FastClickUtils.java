package com.renberia.watch.utils;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Debounces the click listener a view already has: after one click, further clicks within the
 * interval are dropped. Call it after setOnClickListener; a later setOnClickListener replaces the
 * guard with the plain listener again.
 */
public class FastClickUtils {

    public static void hookViewClick(View view, long intervalMillis) {
        if (view == null) {
            return;
        }
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object listenerInfo = getListenerInfo.invoke(view);
            Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            View.OnClickListener listener = (View.OnClickListener) field.get(listenerInfo);
            if (listener == null) {
                return;
            }
            if (listener instanceof DebounceClickListener) {
                listener = ((DebounceClickListener) listener).mListener;
            }
            field.set(listenerInfo, new DebounceClickListener(listener, intervalMillis));
        } catch (Exception e) {
            // Without access to the listener the view keeps its plain listener.
            e.printStackTrace();
        }
    }

    private static class DebounceClickListener implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private final long mInterval;
        private long mLastClick;

        DebounceClickListener(View.OnClickListener listener, long interval) {
            mListener = listener;
            mInterval = interval;
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            if (now - mLastClick < mInterval) {
                return;
            }
            mLastClick = now;
            mListener.onClick(v);
        }
    }
}
