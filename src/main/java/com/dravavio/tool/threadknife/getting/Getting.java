/*
 * Turns an asynchronous result into a blocking call: get starts the work through onAsyncWork on
 * the calling thread, then waits on a one-shot latch until complete delivers a value or the
 * timeout passes. Each instance serves one get only; after it, complete is ignored and another get
 * throws.
 */
package com.dravavio.tool.threadknife.getting;

import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class Getting<T> {
    private final static String TAG = "Getting";
    private T t;
    private CountDownLatch countDownLatch = new CountDownLatch(1);
    /**
     * Set when get ends, whether by result, timeout or interrupt.
     */
    private boolean isFinish;

    /**
     * 休眠当前线程,获取某在异步处理的数据
     */
    public T get() throws InterruptedException {
        return get(null);
    }

    /**
     * 休眠当前线程,获取某在异步处理的数据
     *
     * @param millisecond 超时时间 null可表示一直等待
     */
    public T get(Integer millisecond) throws InterruptedException {
        if (isFinish) {
            throw new RuntimeException("Only can get by once");
        }
        onAsyncWork();//实现类开始处理业务了
        try {
            if (millisecond == null) {
                countDownLatch.await();
            } else {
                countDownLatch.await(millisecond, TimeUnit.MILLISECONDS);
            }
            // A count above zero after waiting means complete never arrived, so the timeout hook
            // runs and t is returned as it stands.
            if (countDownLatch.getCount() > 0) {
                onTimeOut();
            }
        } catch (InterruptedException e) {
            onInterrupted();
            throw e;
        }finally {
            isFinish = true;
        }

        return t;
    }


    public abstract void onAsyncWork();

    public void onInterrupted() {

    }

    public void onTimeOut() {

    }

    /**
     * 异步任务完成后，会调用这个方法进行唤醒
     *
     * @param t 处理完的对应数据
     */
    public synchronized void complete(T t) {
        if (isFinish) {
            Log.e(TAG, "Has been finish.Can't complete");
            return;
        }
        // A second complete before get ends is dropped, so the first value is kept.
        if (countDownLatch.getCount() == 0) {
            Log.e(TAG, "Has been completed.Cur t is " + (t == null ? "null" : t.toString()));
            return;
        }
        this.t = t;
        countDownLatch.countDown();
    }
}
