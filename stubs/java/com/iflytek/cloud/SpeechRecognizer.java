// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognition of audio written through writeAudio (audio_source -1), 16-bit mono PCM at the
 * sample_rate parameter. What a session hears is what was fed before it started:
 * <ul>
 * <li>queueResult(text): once audio comes, speech begins; after one second of it plus vad_eos ms
 * (or at stopListening) speech ends and the text is the result. With dwa=wpgs a first half comes
 * as a partial result (sn 1) that the final one (sn 2, pgs rpl) replaces.</li>
 * <li>queueError(code, description): the session fails with it once audio comes.</li>
 * <li>nothing: after vad_bos ms of audio (or at stopListening) the session fails with 10118.</li>
 * </ul>
 * Listener calls come on the thread that writes the audio or stops listening.
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_NOT_LISTENING = 21004;

    private static final long SPEECH_MS = 1000;
    private static final Queue<Object> HEARD = new ConcurrentLinkedQueue<>();

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private Object heard;
    private long audioBytes;
    private boolean speaking;
    private boolean partialSent;

    /**
     * The next listening session hears text.
     */
    public static void queueResult(String text) {
        HEARD.add(text);
    }

    /**
     * The next listening session fails with this error.
     */
    public static void queueError(int code, String description) {
        HEARD.add(new SpeechError(code, description));
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startListening(RecognizerListener listener) {
        this.listener = listener;
        heard = HEARD.poll();
        audioBytes = 0;
        speaking = false;
        partialSent = false;
        return 0;
    }

    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (listener == null) {
            return ERROR_NOT_LISTENING;
        }
        audioBytes += length;
        listener.onVolumeChanged(volumeOf(data, offset, length), data);
        if (heard instanceof SpeechError) {
            fail((SpeechError) heard);
        } else if (heard != null) {
            speak();
            if (audioBytes >= bytesOf(SPEECH_MS + param("vad_eos", 1800))) {
                finish();
            }
        } else if (audioBytes >= bytesOf(param("vad_bos", 5000))) {
            fail(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
        }
        return 0;
    }

    /**
     * Ends the audio: what was heard is the result.
     */
    public synchronized void stopListening() {
        if (listener == null) {
            return;
        }
        if (heard instanceof SpeechError) {
            fail((SpeechError) heard);
        } else if (heard != null) {
            speak();
            finish();
        } else {
            fail(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
        }
    }

    /**
     * Ends the session with no result.
     */
    public synchronized void cancel() {
        listener = null;
        heard = null;
    }

    /**
     * Takes a word list ({"userword": [...]} for type userword) for later sessions.
     */
    public int updateLexicon(String type, String contents, LexiconListener lexiconListener) {
        try {
            new JSONObject(contents).getJSONArray(type);
            lexiconListener.onLexiconUpdated(type, null);
        } catch (JSONException | NullPointerException e) {
            lexiconListener.onLexiconUpdated(type, new SpeechError(20009, "词表格式错误: " + e.getMessage()));
        }
        return 0;
    }

    private void speak() {
        if (speaking) {
            return;
        }
        speaking = true;
        listener.onBeginOfSpeech();
        String text = (String) heard;
        if ("wpgs".equals(params.get("dwa")) && text.length() > 1) {
            partialSent = true;
            listener.onResult(result(1, "apd", 0, text.substring(0, text.length() / 2), false), false);
        }
    }

    private void finish() {
        RecognizerListener current = listener;
        listener = null;
        current.onEndOfSpeech();
        current.onResult(partialSent ? result(2, "rpl", 1, (String) heard, true)
                : result(1, "apd", 0, (String) heard, true), true);
    }

    private void fail(SpeechError error) {
        RecognizerListener current = listener;
        listener = null;
        current.onError(error);
    }

    private static RecognizerResult result(int sn, String pgs, int replaced, String text, boolean last) {
        try {
            JSONObject json = new JSONObject().put("sn", sn).put("ls", last).put("pgs", pgs)
                    .put("ws", new JSONArray().put(new JSONObject().put("cw",
                            new JSONArray().put(new JSONObject().put("w", text)))));
            if (replaced > 0) {
                json.put("rg", new JSONArray().put(replaced).put(replaced));
            }
            return new RecognizerResult(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private long param(String key, long defaultValue) {
        try {
            return Long.parseLong(params.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private long bytesOf(long ms) {
        return param("sample_rate", 16000) * 2 * ms / 1000;
    }

    /**
     * 0..30 from the loudness (RMS) of 16-bit little-endian samples.
     */
    private static int volumeOf(byte[] data, int offset, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((data[offset + 2 * i] & 0xFF) | (data[offset + 2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt((double) sum / samples);
        return (int) Math.min(30, rms * 30 / 8000);
    }
}
