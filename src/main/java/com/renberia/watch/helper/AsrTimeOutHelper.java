package com.renberia.watch.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Watches one speech recognition turn: if no new recognition event resets the timer within
 * ASR_TIME_OUT, the callback gets true so the screen can stop the recognizer. The timer stops with
 * the owner.
 */
public class AsrTimeOutHelper implements DefaultLifecycleObserver {

    private static final long ASR_TIME_OUT = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Consumer<Boolean> mCallBack;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCallBack != null) {
                mCallBack.accept(true);
            }
        }
    };

    public AsrTimeOutHelper(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * A later call replaces the earlier callback.
     */
    public void addCallBack(Consumer<Boolean> callBack) {
        mCallBack = callBack;
    }

    /**
     * Starts the timer again from the full time. Safe to call from any thread.
     */
    public void resetAsrTimeOut() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, ASR_TIME_OUT);
    }

    public void stopAsrTimeOut() {
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopAsrTimeOut();
        mCallBack = null;
    }
}
