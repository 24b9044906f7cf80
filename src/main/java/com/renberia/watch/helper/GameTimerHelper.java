/*
 * Counts seconds of foreground time for a lifecycle owner and reports them in batches. start posts
 * a runnable that reposts itself every second. While not paused, the runnable adds one to mTime
 * and, on every tenth tick when a callback is set, reports the count and resets it. On destroy the
 * loop is removed and the unreported remainder is sent to the server.
 */
package com.renberia.watch.helper;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;

public class GameTimerHelper implements DefaultLifecycleObserver {

    private final Handler mHandler = new Handler();

    private final int UP_TIME = 10;

    private boolean isPause;

    private Runnable runnable;

    private int mTime;

    public GameTimerHelper(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isPause = false;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isPause = true;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        mHandler.removeCallbacks(runnable);
        upDataTime();
    }

    private void upDataTime() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataTime(mTime, null);
    }

    public void start(CallBack callBack) {
        runnable = new Runnable() {
            @Override
            public void run() {
                if (!isPause) {
                    mTime = mTime + 1;
                    // With a callback, onUpTime always receives 10. Without one, mTime never
                    // resets and keeps growing.
                    if (callBack != null && mTime % UP_TIME == 0) {
                        callBack.onUpTime(mTime);
                        mTime = 0;
                    }
                }
                mHandler.postDelayed(this, 1000);
            }
        };

        mHandler.postDelayed(runnable, 1000);
    }

    public int getTime() {
        return mTime;
    }

    public interface CallBack {
        void onUpTime(int time);
    }

}
