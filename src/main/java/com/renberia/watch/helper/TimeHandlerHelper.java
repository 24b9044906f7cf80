/*
 * Counts time in ticks on a Handler and calls back once a maximum is reached, holding the count
 * while a LifecycleOwner is paused. start posts a runnable that reposts itself every tick, and
 * counting runs from then on, even before begin. begin and end switch counting on and off, and
 * lifecycle pause and resume act only between begin and end. The runnable keeps reposting while
 * paused until destroy or the owner's onDestroy removes it.
 */
package com.renberia.watch.helper;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class TimeHandlerHelper implements DefaultLifecycleObserver {
    /**
     * The no-argument Handler uses the creating thread's Looper, so the helper must be built on a
     * thread that has one.
     */
    private final Handler mHandler = new Handler();

    private Runnable mTimeRunnable;
    private int mTime;
    private long mMaxTime = 600000L;
    private long mDelayMillis = 1000L;
    /**
     * 页面是否暂停
     */
    private boolean isPause;
    /**
     * 是否开始
     */
    private boolean isBegin;

    public TimeHandlerHelper(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (isBegin) {
            isPause = false;
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (isBegin) {
            isPause = true;
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        mHandler.removeCallbacks(mTimeRunnable);
    }

    public void destroy() {
        mHandler.removeCallbacks(mTimeRunnable);
    }

    public void start(Consumer<Boolean> callBack) {
        start(callBack, null);
    }

    public void start(Consumer<Boolean> callBack, Consumer<Integer> timeConsumer) {
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isPause) {
                    // mTime grows by 1000 per tick whatever mDelayMillis is. With a 500 ms delay
                    // and the 600000 default, the callback comes after 600 ticks, about 300 s.
                    mTime = mTime + 1000;
                    if (timeConsumer != null) {
                        timeConsumer.accept(mTime);
                    }
                    // At the maximum the count restarts at 0 and isPause halts it, until begin
                    // clears it, or onResume does once begin has been called.
                    if (mTime >= mMaxTime) {
                        mTime = 0;
                        isPause = true;
                        if (callBack != null) {
                            callBack.accept(true);
                        }
                    }
                }
                mHandler.postDelayed(this, mDelayMillis);
            }
        };
        mHandler.postDelayed(mTimeRunnable, mDelayMillis);
    }

    public void setMaxTime(long time) {
        mMaxTime = time;
    }

    public void setDelayMillis(long millis) {
        mDelayMillis = millis;
    }

    public void resetTime() {
        mTime = 0;
    }

    public void end() {
        isBegin = false;
        isPause = true;
    }

    public void begin() {
        isBegin = true;
        isPause = false;
    }

}
