// Stand-in for the Baidu speech SDK (com.baidu.speech), which no public Maven repository serves.
// Its wake-up hears no word by itself: the word is fed by the caller (EventManagerFactory.queueWakeWord).
package com.baidu.speech;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wake-up: "wp.start" with params {"kws-file": "assets:///...", "infile": "#Class.method()", ...}
 * reads audio from the stream that the static method gives, on its own thread, until "wp.stop".
 * When audio has come and a word was fed, it sends "wp.data" {"errorCode": 0, "word": ...}. A kws
 * file missing from the assets or an infile that gives no stream sends "wp.error".
 */
class WakeupEventManager implements EventManager {
    static final Queue<String> HEARD = new ConcurrentLinkedQueue<>();

    private final Context context;
    private volatile EventListener listener;
    private volatile Thread reader;
    private InputStream input;

    WakeupEventManager(Context context) {
        this.context = context;
    }

    @Override
    public void registerListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void send(String name, String params, byte[] data, int offset, int length) {
        if ("wp.start".equals(name)) {
            stop();
            start(params);
        } else if ("wp.stop".equals(name)) {
            stop();
        }
    }

    private void start(String params) {
        try {
            JSONObject json = new JSONObject(params);
            String kwsFile = json.optString("kws-file").replaceFirst("^assets:///", "");
            context.getAssets().open(kwsFile).close();
            input = openInfile(json.getString("infile"));
        } catch (JSONException | IOException | ReflectiveOperationException | RuntimeException e) {
            event("wp.error", error(-1, "wake-up start failed: " + e));
            return;
        }
        final InputStream stream = input;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    // The stream gives 0 when interrupted, so the loop ends on the next check.
                    while (reader == Thread.currentThread() && stream.read(buffer, 0, buffer.length) >= 0) {
                        if (reader != Thread.currentThread()) {
                            break;
                        }
                        String word = HEARD.poll();
                        if (word != null) {
                            event("wp.data", error(0, "wakup success").put("word", word));
                        }
                    }
                } catch (IOException | JSONException e) {
                    event("wp.error", error(-1, "wake-up audio failed: " + e));
                }
            }
        }, "wakeup");
        reader.start();
    }

    private void stop() {
        if (reader == null) {
            return;
        }
        reader.interrupt();
        reader = null;
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        input = null;
    }

    /**
     * "#com.x.Y.method()" names a static method that gives the audio stream.
     */
    private static InputStream openInfile(String infile) throws ReflectiveOperationException {
        String call = infile.substring(1, infile.indexOf('('));
        int dot = call.lastIndexOf('.');
        Method method = Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1));
        return (InputStream) method.invoke(null);
    }

    private static JSONObject error(int code, String desc) {
        try {
            return new JSONObject().put("errorCode", code).put("errorDesc", desc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void event(String name, JSONObject params) {
        EventListener current = listener;
        if (current != null) {
            current.onEvent(name, params.toString(), null, 0, 0);
        }
    }
}
