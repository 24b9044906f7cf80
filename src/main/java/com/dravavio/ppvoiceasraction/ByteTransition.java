/*
 * Moves bytes from a writer thread to a reader thread through a fixed ring buffer guarded by this
 * object's monitor. `in` is the next write slot or -1 when empty, and `out` is the next read slot,
 * so `in == out` with `in >= 0` means full. write blocks while the ring is full, read blocks while
 * it is empty, and each wakes the other with notifyAll. reset empties the ring and makes a blocked
 * call return early: write with its rest unwritten, read with -1.
 */
package com.dravavio.ppvoiceasraction;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * 用一个定长的byte数组作内部存储
 * 用in和out两个参数作边界标识来模拟循环队列
 * 写入的时候若容量不够就阻塞住等待
 * 读取的时候若byte数组为空就阻塞住等待
 * 随时支持reset拆解
 *
 */
class ByteTransition {

    public ByteTransition(int length) {
        buffer = new byte[length];
    }

    /**
     * Reset flags are set only for a side currently inside wait(), and that waiter clears its flag
     * when it returns.
     */
    public synchronized void reset() {//重置
        in = -1;
        out = 0;
        if (isWaitWriter) resetForWriter.set(true);
        if (isWaitReadr) resetForReader.set(true);
        notifyAll();
    }

    /**
     * Stores all length bytes in pieces as the reader frees space, waiting between pieces; a reset
     * during a wait makes it return with the remainder dropped.
     */
    public synchronized void write(byte[] bytes, int offset, int length) throws InterruptedException {
        if (bytes == null) {
            throw new NullPointerException();
        }
        if (offset < 0 || offset > bytes.length || length < 0 || ((offset + length) > bytes.length) || ((offset + length) < 0)) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }

        int curIn; int curOut;
        int curLen; int left = length;
        while (left > 0) {
            //若满则等待或重置
            while ((curIn = in) == (curOut = out)) {
                if (resetForWriter.compareAndSet(true, false)) {
                    return;
                }
                notifyAll();
                try {
                    isWaitWriter = true;
                    wait();//写线程等
                } finally {
                    isWaitWriter = false;
                }
                if (resetForWriter.compareAndSet(true, false)) {
                    return;
                }
            }

            //能填充的最大长度
            if (curOut < curIn) {//缓的下面存读的上面
                curLen = buffer.length - curIn;
            } else if (curIn >= curOut) {
                curLen = 0;
            } else if (curIn == -1) {//初始状态
                curLen = (curOut = (in = 0)) + buffer.length;
                out = 0;
            } else {//缓的下面读的上面存
                curLen = curOut - curIn;
            }

            //真实能存多少
            if (curLen > left) { curLen = left; }

            //存
            System.arraycopy(bytes, offset, buffer, in, curLen);
            offset += curLen;
            left -= curLen;

            //重新指定读存的地址
            if ((in += curLen) >= buffer.length) {
                in = 0;//复位
            }
        }
        //每次存都唤醒一下读线程
        notifyAll();
    }

    /**
     * Waits only while empty, then returns at once with whatever is buffered, at most length
     * bytes, rather than filling length; returns -1 if reset while waiting.
     */
    public synchronized int read(byte[] bytes, int offset, int length) throws InterruptedException {
        if (bytes == null) {
            throw new NullPointerException();
        }
        if (offset < 0 || length < 0 || length > bytes.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }

        int curIn; int curOut;
        int curLen = 0; int left = length;

        //若空等待或重置
        while (in < 0) {
            if (resetForReader.compareAndSet(true, false)) {
                return -1;
            }
            notifyAll();
            try {
                isWaitReadr = true;
                wait();//读线程等
            } finally {
                isWaitReadr = false;
            }
        }

        // At most two passes: out to the array end, then 0 to in after the wrap. Example: capacity
        // 5120, out 4000, in 1000, length 2560: copies 1120, out wraps to 0, copies 1000, out
        // meets in so in becomes -1, and 2120 is returned.
        while ((curIn = in) >= 0 && left > 0) {//curIn为负表示已读空
            curOut = out;

            //可以读取的长度
            final int count;
            if (curIn > curOut) {//缓的下面读的上面
                count = Math.min(buffer.length - curOut, curIn - curOut);
            } else {//缓的下面存的上面
                count = buffer.length - curOut;
            }

            //真实可以读取多长
            curLen = count;
            if (curLen > left) { curLen = left; }

            System.arraycopy(buffer, out, bytes, offset, curLen);
            offset += curLen;
            left -= curLen;

            //重新指定读存的地址
            if ((out += curLen) >= buffer.length) {
                out = 0;//复位
            }

            //若读到头
            if (in == out) {
                in = -1;//读空则存为负
            }
        }

        //无论读多少都唤醒写线程
        notifyAll();
        return length - left;
    }

    protected byte[] buffer;

    protected int in = -1;//初始化时为负表示空

    protected int out = 0;

    /**
     * isWaitWriter and isWaitReadr are true only while that side is inside wait().
     */
    protected boolean isWaitWriter = false;
    protected AtomicBoolean resetForWriter = new AtomicBoolean(false);

    protected boolean isWaitReadr = false;
    protected AtomicBoolean resetForReader = new AtomicBoolean(false);

}
