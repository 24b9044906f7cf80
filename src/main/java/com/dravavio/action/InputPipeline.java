package com.dravavio.action;

/**
 * Consumer end of an audio pipeline. May block while the consumer is full.
 */
public interface InputPipeline {
    void onInput(ByteWrapper byteWrapper) throws InterruptedException;
}
