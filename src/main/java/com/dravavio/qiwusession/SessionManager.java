/*
 * Runs one live voice session at a time, moving it through recognition, understanding and
 * playback. Each public begin method posts its work through runOnMain. That work stops all three
 * engines, makes a new Session the current one, and starts the chosen step. The Session saves each
 * step's data in its own flowData and asks its interceptor at the ASR and NLU boundaries. The
 * engine callbacks check alive() before recognition or understanding goes on, so the late results
 * of a session that has been replaced are dropped. The recognition payload and the one-shot extras
 * each have their own lock, because their setters may run on any thread.
 */
package com.dravavio.qiwusession;

import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.qiwuservice.ErrorInfo;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs voice sessions, one at a time: recognise (ASR) -> understand (NLU) -> play the reply's
 * dialogues (TTS_PLAY). A session may start at any step. Its data is kept per step and access in
 * flowData: ASR ENTRANCE the payload map, ASR EXIT the recognised text, NLU ENTRANCE the text sent,
 * NLU EXIT and TTS_PLAY ENTRANCE the ChatMessage, TTS_PLAY EXIT the ChatMessage once all is played.
 * <p>
 * At the ENTRANCE and EXIT of ASR and NLU the session's interceptor is asked (the global one when
 * the session has none); an answer of true ends the session there, and the listener's
 * on...Intercept is told instead. Listener and interceptor are called on the main thread.
 */
public class SessionManager {
    public enum STEP {
        ASR, NLU, TTS_PLAY
    }

    public enum ACCESS {
        ENTRANCE, EXIT
    }

    public static class InterceptReturn {
        /**
         * Read only by Session.intercepted, which treats a null InterceptReturn the same as false.
         */
        private final boolean intercept;

        /**
         * @param intercept true ends the session at this point
         */
        public InterceptReturn(boolean intercept) {
            this.intercept = intercept;
        }
    }

    public interface OnInterceptListener {
        /**
         * flowData is the session's live map, and it already holds the value being judged, because
         * intercepted stores it before asking.
         */
        InterceptReturn onIntercept(STEP step, ACCESS access, Map<STEP, Map<ACCESS, Object>> flowData);
    }

    /**
     * A session listener with nothing to do: override what is needed.
     */
    public static class SimpleSessionListener {
        public void onRecognizeBegin(Map<STEP, Map<ACCESS, Object>> flowData) {
        }

        public void onVolumeChanged(int volume) {
        }

        public void onRecognizePartial(String partialResult) {
        }

        public void onRecognizeResult(Map<STEP, Map<ACCESS, Object>> flowData, String result) {
        }

        public void onRecognizeError(Map<STEP, Map<ACCESS, Object>> flowData, ErrorInfo errorInfo) {
        }

        public void onRecognizeIntercept(ACCESS access, Map<STEP, Map<ACCESS, Object>> flowData) {
        }

        public void onUnderstandBegin(Map<STEP, Map<ACCESS, Object>> flowData) {
        }

        public void onUnderstandResult(Map<STEP, Map<ACCESS, Object>> flowData, ChatMessage message) {
        }

        public void onUnderstandError(Map<STEP, Map<ACCESS, Object>> flowData, ErrorInfo errorInfo) {
        }

        public void onUnderstandIntercept(ACCESS access, Map<STEP, Map<ACCESS, Object>> flowData) {
        }

        public void onIndexDialoguePlayBegin(Map<STEP, Map<ACCESS, Object>> flowData, List<Dialogue> messages, int index) {
        }

        public void onQueueDialoguePlayComplete(Map<STEP, Map<ACCESS, Object>> flowData, List<Dialogue> messages) {
        }
    }

    private static final SessionManager instance = new SessionManager();

    /**
     * Volatile because it may be set from any thread while intercepted reads it on every check, so
     * a change also affects later checks of sessions already running without their own
     * interceptor.
     */
    private volatile OnInterceptListener globalOnInterceptListener;
    private final Map<String, Object> map = new HashMap<>();
    /**
     * Filled by setOneshotNLUExtras and emptied by each understanding request that is not
     * intercepted at its entrance.
     */
    private final Map<String, Object> oneshotNLUExtras = new HashMap<>();
    private Session current;

    public static SessionManager getInstance() {
        return instance;
    }

    private SessionManager() {
    }

    /**
     * Asked by sessions begun without an interceptor of their own.
     */
    public void setGlobalOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.globalOnInterceptListener = onInterceptListener;
    }

    /**
     * The payload given to the ASR action of each later recognition.
     */
    public void setMap(Map<String, Object> map) {
        // recognize copies the field under this same lock, so a session gets either the whole old
        // payload or the whole new one, never a mix.
        synchronized (this.map) {
            this.map.clear();
            this.map.putAll(map);
        }
    }

    /**
     * Extra fields sent with the next understanding request only.
     */
    public void setOneshotNLUExtras(Map<String, Object> extras) {
        synchronized (oneshotNLUExtras) {
            // Merges rather than replaces, so calls before one request add up: {a:1} and then
            // {a:2,b:3} sends {a:2,b:3}.
            oneshotNLUExtras.putAll(extras);
        }
    }

    public void beginSessionWithASR(final SimpleSessionListener listener, final OnInterceptListener onInterceptListener) {
        // Session replacement and the first listener calls happen inside this posted Runnable, not
        // on the caller's thread.
        QiWuVoice.runOnMain(new Runnable() {
            @Override
            public void run() {
                newSession(listener, onInterceptListener).recognize();
            }
        });
    }

    public void beginSessionWithNLU(String text, SimpleSessionListener listener) {
        // A null interceptor makes the session fall back to the global one at each check.
        beginSessionWithNLU(text, listener, null);
    }

    public void beginSessionWithNLU(final String text, final SimpleSessionListener listener,
                                    final OnInterceptListener onInterceptListener) {
        QiWuVoice.runOnMain(new Runnable() {
            @Override
            public void run() {
                newSession(listener, onInterceptListener).understand(text);
            }
        });
    }

    public void beginQueueTTSPlay(final ChatMessage chatMessage, final SimpleSessionListener listener,
                                  final OnInterceptListener onInterceptListener) {
        QiWuVoice.runOnMain(new Runnable() {
            @Override
            public void run() {
                newSession(listener, onInterceptListener).play(chatMessage);
            }
        });
    }

    /**
     * The wake word was heard: the speech stops and the latest session's listeners recognise anew.
     */
    void beginSessionOnWake() {
        // Reuses the listener and interceptor of the latest session even if it already finished;
        // if no session was ever begun, nothing happens.
        if (current != null) {
            beginSessionWithASR(current.listener, current.onInterceptListener);
        }
    }

    /**
     * The session before ends, with whatever it was doing.
     */
    private Session newSession(SimpleSessionListener listener, OnInterceptListener onInterceptListener) {
        QiWuVoice voice = QiWuVoice.getInstance();
        // All three engines are stopped whatever step the old session is in; reassigning current
        // then makes the old session's alive() false.
        voice.getASREngine().stop();
        voice.getQiWuNLUEngine().stop();
        voice.getQueueTTSPlayEngine().stop();
        // A null listener becomes a no-op one, so the Session never needs null checks before
        // calling it.
        current = new Session(listener == null ? new SimpleSessionListener() : listener, onInterceptListener);
        return current;
    }

    private class Session {
        final SimpleSessionListener listener;
        final OnInterceptListener onInterceptListener;
        /**
         * EnumMap iterates in declaration order (ASR, NLU, TTS_PLAY) whatever order the steps ran
         * in.
         */
        final Map<STEP, Map<ACCESS, Object>> flowData = new EnumMap<>(STEP.class);

        Session(SimpleSessionListener listener, OnInterceptListener onInterceptListener) {
            this.listener = listener;
            this.onInterceptListener = onInterceptListener;
        }

        boolean alive() {
            // An identity check: once newSession replaces current, this stays false for good.
            return current == this;
        }

        void put(STEP step, ACCESS access, Object data) {
            // The inner map is made the first time a step is reached; a second value for the same
            // step and access overwrites the first.
            if (!flowData.containsKey(step)) {
                flowData.put(step, new EnumMap<ACCESS, Object>(ACCESS.class));
            }
            flowData.get(step).put(access, data);
        }

        boolean intercepted(STEP step, ACCESS access, Object data) {
            // The value is recorded before asking, so it stays in flowData even when the
            // interceptor ends the session here.
            put(step, access, data);
            OnInterceptListener interceptor = onInterceptListener != null ? onInterceptListener : globalOnInterceptListener;
            if (interceptor == null) {
                return false;
            }
            InterceptReturn interceptReturn = interceptor.onIntercept(step, access, flowData);
            return interceptReturn != null && interceptReturn.intercept;
        }

        void recognize() {
            Map<String, Object> payload;
            synchronized (map) {
                // A snapshot, so a setMap during recognition cannot change the map handed to the
                // engine; the same object is the ASR ENTRANCE value.
                payload = new HashMap<>(map);
            }
            // Intercepting at the entrance returns before onRecognizeBegin, so the engine is never
            // started.
            if (intercepted(STEP.ASR, ACCESS.ENTRANCE, payload)) {
                listener.onRecognizeIntercept(ACCESS.ENTRANCE, flowData);
                return;
            }
            listener.onRecognizeBegin(flowData);
            QiWuVoice.getInstance().getASREngine().start(payload, new QiWuVoice.ASREngine.Listener() {
                @Override
                public void onVolume(int volume) {
                    if (alive()) {
                        listener.onVolumeChanged(volume);
                    }
                }

                @Override
                public void onPartial(String text) {
                    if (alive()) {
                        listener.onRecognizePartial(text);
                    }
                }

                @Override
                public void onResult(String text) {
                    // A replaced session's result goes no further: no EXIT check, no result call,
                    // no understanding.
                    if (!alive()) {
                        return;
                    }
                    if (intercepted(STEP.ASR, ACCESS.EXIT, text)) {
                        listener.onRecognizeIntercept(ACCESS.EXIT, flowData);
                        return;
                    }
                    listener.onRecognizeResult(flowData, text);
                    // Chains into understanding in the same session; unlike the engine callbacks,
                    // understand does not check alive() itself.
                    understand(text);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // An error ends the chain here: no understanding follows.
                    if (alive()) {
                        listener.onRecognizeError(flowData, errorInfo);
                    }
                }
            });
        }

        void understand(String text) {
            // Returning here leaves the one-shot extras untouched, so they go with the next
            // request that gets through.
            if (intercepted(STEP.NLU, ACCESS.ENTRANCE, text)) {
                listener.onUnderstandIntercept(ACCESS.ENTRANCE, flowData);
                return;
            }
            listener.onUnderstandBegin(flowData);
            Map<String, Object> extras;
            synchronized (oneshotNLUExtras) {
                // Copying and clearing under one lock means each batch of extras is sent once,
                // even if this request later fails or the session is replaced.
                extras = new HashMap<>(oneshotNLUExtras);
                oneshotNLUExtras.clear();
            }
            QiWuVoice.getInstance().getQiWuNLUEngine().understand(text, extras, new QiWuVoice.QiWuNLUEngine.Callback() {
                @Override
                public void onResult(ChatMessage chatMessage) {
                    if (!alive()) {
                        return;
                    }
                    if (intercepted(STEP.NLU, ACCESS.EXIT, chatMessage)) {
                        listener.onUnderstandIntercept(ACCESS.EXIT, flowData);
                        return;
                    }
                    listener.onUnderstandResult(flowData, chatMessage);
                    play(chatMessage);
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (alive()) {
                        listener.onUnderstandError(flowData, errorInfo);
                    }
                }
            });
        }

        void play(final ChatMessage chatMessage) {
            // Playback asks no interceptor; its ENTRANCE is only recorded.
            put(STEP.TTS_PLAY, ACCESS.ENTRANCE, chatMessage);
            // A copy, so the indexes passed to the listener refer to a list fixed at this point.
            final List<Dialogue> dialogues = new ArrayList<>(chatMessage.getMessages());
            // The Runnable runs once synthesis returns; the URL list is built in dialogue order,
            // so urls index i matches dialogues index i.
            QiWuVoice.getInstance().getQiWuNLUEngine().synthesize(dialogues, 0, new Runnable() {
                @Override
                public void run() {
                    // A replaced session never starts playback.
                    if (!alive()) {
                        return;
                    }
                    List<String> urls = new ArrayList<>();
                    for (Dialogue dialogue : dialogues) {
                        urls.add(dialogue.getTextVoiceUrl());
                    }
                    QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(urls, new OnQueueTTSPlayListener() {
                        @Override
                        public void onIndexTTSPlayBegin(int index, int size, String item) {
                            listener.onIndexDialoguePlayBegin(flowData, dialogues, index);
                        }

                        @Override
                        public void onQueueTTSPlayComplete() {
                            // EXIT is recorded with the same ChatMessage before the listener hears
                            // of completion, so flowData already holds it.
                            put(STEP.TTS_PLAY, ACCESS.EXIT, chatMessage);
                            listener.onQueueDialoguePlayComplete(flowData, dialogues);
                        }
                    });
                }
            });
        }
    }
}
