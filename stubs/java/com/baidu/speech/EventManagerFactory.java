// Stand-in for the Baidu speech SDK (com.baidu.speech), which no public Maven repository serves.
// Its wake-up hears no word by itself: the word is fed by the caller (EventManagerFactory.queueWakeWord).
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    /**
     * Only the wake-up manager ("wp") is here.
     */
    public static EventManager create(Context context, String name) {
        if (!"wp".equals(name)) {
            throw new IllegalArgumentException("no event manager " + name);
        }
        return new WakeupEventManager(context);
    }

    /**
     * The running (or next) wake-up hears word once audio comes.
     */
    public static void queueWakeWord(String word) {
        WakeupEventManager.HEARD.add(word);
    }
}
