package com.dravavio.qiwusession;

/**
 * Told as a queue of speech plays: before each item, and once after the last. Calls come on the
 * main thread. A queue that is stopped or replaced is not told it completed.
 */
public interface OnQueueTTSPlayListener {
    /**
     * @param index position of the item in the queue
     * @param size  number of items in the queue
     * @param item  the item (its url)
     */
    void onIndexTTSPlayBegin(int index, int size, String item);

    void onQueueTTSPlayComplete();
}
