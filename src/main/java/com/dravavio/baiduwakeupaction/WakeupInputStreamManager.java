/*
 * Holds one process-wide 2048-byte ByteTransition. writeAudio feeds it, and the single
 * InnerInputStream, returned by the static getInstanceInputStream, drains it, so the audio
 * producer and the stream's reader meet in that one buffer.
 */
package com.dravavio.baiduwakeupaction;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class WakeupInputStreamManager {
    private static WakeupInputStreamManager instance = new WakeupInputStreamManager();
    private final ByteTransition byteTransition = new ByteTransition(2048);
    private final InputStream inputStream = new InnerInputStream();

    public static WakeupInputStreamManager getInstance() {
        return instance;
    }


    public void writeAudio(byte[] b, int off, int len) throws InterruptedException {
        byteTransition.write(b, off, len);
    }

    /**
     * Static so the wake-up start parameters can name it in a string; every call returns the same
     * stream.
     */
    public static InputStream getInstanceInputStream() {
        return getInstance().inputStream;
    }


    public class InnerInputStream extends InputStream {
        @Override
        public int read() throws IOException {
            byte[] b = new byte[1];
            int count = read(b);
            // Masks to 0–255 so that a byte of -1 is not mistaken for end of stream; count is -1
            // only after a reset.
            return count > 0 ? (b[0] & 0xFF) : count;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            try {
                // An interrupt keeps the thread's interrupt flag set and throws InterruptedIOException.
                return byteTransition.read(b, off, len);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                InterruptedIOException ioe = new InterruptedIOException();
                ioe.initCause(e);
                throw ioe;
            }
        }

        @Override
        public void close() throws IOException {
            // Empties the shared buffer and releases blocked readers and writers; the stream stays
            // usable afterwards because the manager keeps it.
            byteTransition.reset();
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }
}
