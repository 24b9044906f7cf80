/*
 * Turns a callback-based operation into a blocking call: onAsyncWork starts the work, and its
 * callback passes the value to complete, which releases the latch that get waits on. get works
 * once per instance; on timeout it calls onTimeOut and returns what complete stored, null if
 * nothing, and on interrupt it calls onInterrupted and rethrows.
 */
package com.dravavio.ppvoiceasraction;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class Getting<T> {

    private CountDownLatch countDownLatch = new CountDownLatch(1);
    private T t;
    private boolean isFinish;

    public Getting() {

    }

    public synchronized void complete(T t) {

        if (isFinish) {
            return;
        }

        if (countDownLatch.getCount() == 0) {
            return;
        }

        this.t = t;
        countDownLatch.countDown();
    }

    public T get() throws InterruptedException {
        return get(null);
    }

    /**
     * timeOut is in milliseconds, null meaning no limit; onAsyncWork runs on this thread before
     * await.
     */
    public T get(Integer timeOut) throws InterruptedException {

        //只能get一次
        if (isFinish) {
            throw new RuntimeException("Only can get by once");
        }

        //异步开始
        onAsyncWork();

        try {

            //阻塞,等待结果返回
            if (timeOut == null) {
                countDownLatch.await();
            } else {
                countDownLatch.await(timeOut, TimeUnit.MILLISECONDS);
            }

            //若返回时countDownLatch不为0表明是超时结束
            final long count = countDownLatch.getCount();
            if (count > 0) {
                onTimeOut();
            }

        } catch (InterruptedException e) {

            onInterrupted();
            throw e;

        } finally {
            isFinish = true;
        }

        return t;

    }

    public void onInterrupted() {

    }

    public void onTimeOut() {

    }

    public abstract void onAsyncWork();

}
