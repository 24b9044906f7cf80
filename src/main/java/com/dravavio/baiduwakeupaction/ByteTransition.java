/*
 * Circular byte buffer of fixed size that hands data from a writer thread to a reader thread. The
 * writer blocks while the buffer is full and the reader blocks while it is empty. in is the next
 * write position, or -1 when the buffer is empty; out is the next read position; in == out means
 * full. Every method synchronizes on the instance and wakes the other side with notifyAll. reset
 * empties the buffer, makes a blocked writer return and makes a blocked reader see end of stream.
 */
package com.dravavio.baiduwakeupaction;

import java.util.concurrent.atomic.AtomicBoolean;

class ByteTransition {
    protected byte[] buffer;

    protected int in = -1;

    protected int out = 0;

    /**
     * Set while a writer is parked in wait, so that reset knows to raise resetForWriter.
     */
    protected boolean isWaitWriter = false;

    protected AtomicBoolean resetForWriter = new AtomicBoolean(false);

    protected boolean isWaitReadr = false;

    protected AtomicBoolean resetForReader = new AtomicBoolean(false);

    public ByteTransition(int bufferSize) {
        buffer = new byte[bufferSize];
    }

    public synchronized void reset() {
        in = -1;
        out = 0;

        if (isWaitWriter) {
            resetForWriter.set(true);
        }
        if (isWaitReadr) {
            resetForReader.set(true);
        }
        notifyAll();
    }

    public synchronized void write(byte b[], int off, int len) throws InterruptedException {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        int bytesToTransfer, nextTransferOffset = 0;
        while (len > 0) {
            // 缓冲区已满时等待读取方
            while (in == out) {
                if (resetForWriter.compareAndSet(true, false)) {
                    return;
                }
                notifyAll();
                try {
                    isWaitWriter = true;
                    wait();
                } finally {
                    isWaitWriter = false;
                }
            }
            if (resetForWriter.compareAndSet(true, false)) {
                return;
            }
            if (out < in) {
                bytesToTransfer = buffer.length - in;
            } else {
                if (in < out) {
                    // Empty buffer: both positions restart at 0. For example, a 3000-byte write
                    // into an empty 2048-byte buffer copies 2048 bytes, wraps in to 0 == out, then
                    // waits for the reader before copying the last 952.
                    if (in == -1) {
                        in = out = 0;
                        bytesToTransfer = buffer.length - in;
                    } else {
                        // Writes only up to out, so unread bytes are left untouched.
                        bytesToTransfer = out - in;
                    }
                } else {
                    bytesToTransfer = 0;
                }
            }
            if (bytesToTransfer > len) {
                bytesToTransfer = len;
            }
            System.arraycopy(
                    b,
                    off,
                    buffer,
                    in,
                    bytesToTransfer
            );
            nextTransferOffset = in + bytesToTransfer;
            len -= bytesToTransfer;
            off += bytesToTransfer;
            in = (nextTransferOffset < buffer.length) ? nextTransferOffset : 0;
        }

        notifyAll();
    }

    public synchronized int read(byte b[], int off, int len) throws InterruptedException {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return 0;
        }
        // 缓冲区为空时等待写入方
        while (in < 0) {
            if (resetForReader.compareAndSet(true, false)) {
                // A reset that happens while the reader waits is reported as end of stream.
                return -1;
            }
            notifyAll();
            try {
                isWaitReadr = true;
                wait();
            } finally {
                isWaitReadr = false;
            }
        }
        int bytesTransferred = 0;
        int bytesToTransfer = 0;
        // Copies until len is met or the buffer empties, so the call may return fewer bytes than
        // asked, but at least one.
        while ((in >= 0) && (len > 0)) {
            if (in > out) {
                bytesToTransfer = Math.min(buffer.length - out, in - out);
            }
            else {
                // in <= out means the data wraps or the buffer is full, so the read first goes to
                // the end of the array.
                bytesToTransfer = buffer.length - out;
            }
            if (bytesToTransfer > len) {
                bytesToTransfer = len;
            }
            System.arraycopy(
                    buffer,
                    out,
                    b,
                    off + bytesTransferred,
                    bytesToTransfer
            );
            int nextTransferOut = out + bytesToTransfer;
            bytesTransferred += bytesToTransfer;
            len -= bytesToTransfer;

            if (nextTransferOut >= buffer.length) {
                nextTransferOut = 0;
            }
            out = nextTransferOut;
            // Reading up to the write position empties the buffer, which is marked by in = -1.
            if (in == out) {
                in = -1;
            }
        }
        notifyAll();
        return bytesTransferred;
    }
}
