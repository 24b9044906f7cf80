package com.renberia.watch.helper;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * One countdown that ticks every second. start replaces a running countdown; destroy stops it
 * without onFinish. Created with a LifecycleOwner it is destroyed together with the owner.
 */
public class CountDownTimerHelper implements DefaultLifecycleObserver {

    public interface CallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * Same callbacks as CallBack, under the name some screens use.
     */
    public interface Listener extends CallBack {
    }

    private static final long INTERVAL = 1000;

    /**
     * CountDownTimer needs a looper, so the timer is always made and run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CountDownTimer mTimer;
    private volatile boolean isFinish;

    public CountDownTimerHelper() {
    }

    public CountDownTimerHelper(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void start(final long millisInFuture, final CallBack callBack) {
        isFinish = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelTimer();
                mTimer = new CountDownTimer(millisInFuture, INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (callBack != null) {
                            callBack.onTick(millisUntilFinished);
                        }
                    }

                    @Override
                    public void onFinish() {
                        isFinish = true;
                        mTimer = null;
                        if (callBack != null) {
                            callBack.onFinish();
                        }
                    }
                };
                mTimer.start();
            }
        });
    }

    /**
     * True once the countdown has run out or was destroyed; false while it runs.
     */
    public boolean isFinish() {
        return isFinish;
    }

    public void destroy() {
        isFinish = true;
        mHandler.removeCallbacksAndMessages(null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelTimer();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelTimer();
                }
            });
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        destroy();
    }
}
