/*
 * Scrolls a RecyclerView on its own. start() posts a task that moves the list by a small step and
 * then reposts itself every few milliseconds. stop() clears the pending task. The task holds the
 * view only weakly and rechecks both flags on each tick.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    // 每一次自动轮播的间隔时间
    private long TIME_AUTO_POLL = 10;

    // 一次自动轮播中滚动的偏移量(负为向左，正为向右)
    private int scrollX = 2;

    // 自动轮播的两个必须状态信息
    private boolean canRun;
    private boolean running;

    // 自动轮播任务
    AutoPollTask autoPollTask = new AutoPollTask(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScrollX(int scrollX) {
        // Overrides View.setScrollX so that it stores the horizontal step applied on each tick,
        // instead of scrolling the view.
        this.scrollX = scrollX;
    }

    // 开始滚动
    public void start() {
        // Stopping first removes any pending task, so only one repost chain is active after a
        // restart.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    // 停止滚动
    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves every touch gesture unhandled, so the list cannot be dragged by
        // hand.
        return false;

    }

    class AutoPollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> mReference;

        //使用弱引用持有外部类引用->防止内存泄漏
        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<AutoPollRecyclerView>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                // The cast needs a LinearLayoutManager to be set on the view before start() is
                // called.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // When the last visible item is at Integer.MAX_VALUE - 1, the list jumps back to
                // position 0 before the next step.
                if (linearLayoutManager.findLastVisibleItemPosition() == Integer.MAX_VALUE - 1) {
                    recyclerView.scrollToPosition(0);
                }
                // scrollX here is the outer view's field. Each tick moves the list by that many
                // pixels horizontally and 2 pixels vertically.
                recyclerView.scrollBy(scrollX, 2);
                recyclerView.postDelayed(recyclerView.autoPollTask, recyclerView.TIME_AUTO_POLL);
            }
        }
    }
}
