package com.dravavio.action;

/**
 * Producer end of an audio pipeline. Blocks until the next chunk is there.
 */
public interface OutputPipeline {
    ByteWrapper onOutput() throws InterruptedException;
}
