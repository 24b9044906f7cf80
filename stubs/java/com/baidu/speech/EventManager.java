// Stand-in for the Baidu speech SDK (com.baidu.speech), which no public Maven repository serves.
// Its wake-up hears no word by itself: the word is fed by the caller (EventManagerFactory.queueWakeWord).
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
