package com.dravavio.action;

/**
 * A chunk of audio: length bytes of bytes, starting at offset.
 */
public class ByteWrapper {
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public ByteWrapper(byte[] bytes) {
        this.bytes = bytes;
        this.offset = 0;
        this.length = bytes.length;
    }
}
