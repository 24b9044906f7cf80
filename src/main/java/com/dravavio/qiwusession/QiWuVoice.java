/*
 * Holds four voice engines in a lazily created singleton and routes their work through
 * ActionManager. send looks up the action chosen for an ability and passes it an event and a
 * listener, and action callbacks are moved to the main thread by runOnMain. Recognition and
 * wake-up connect the action's input pipeline to AudioProvider while they run. Understanding and
 * speech synthesis are SessionAPI requests made through QiWuService. Each engine makes a new token
 * object for every run and checks it against its current field before acting, so events from a
 * stopped or replaced run are ignored.
 */
package com.dravavio.qiwusession;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dravavio.abstractaction.ASRAction;
import com.dravavio.abstractaction.AudioPlayAction;
import com.dravavio.abstractaction.WakeupAction;
import com.dravavio.action.ActionManager;
import com.dravavio.action.InputPipeline;
import com.dravavio.action.OnActionListener;
import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice engines: recognition (ASR), understanding (NLU), queued speech playback and wake-up.
 * Each engine uses the action of its ability that setDefaultProvider chose, else ActionManager's
 * default. Engine state lives on the main thread, and so do the callbacks.
 */
public class QiWuVoice {
    private static final String TAG = "QiWuVoice";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile QiWuVoice instance;

    /**
     * Maps an ability to the chosen action name. It is a concurrent map, so it can be set and read
     * from different threads without a lock.
     */
    private final Map<String, String> providerMap = new ConcurrentHashMap<>();
    private final ASREngine asrEngine = new ASREngine();
    private final QiWuNLUEngine qiWuNLUEngine = new QiWuNLUEngine();
    private final QueueTTSPlayEngine queueTTSPlayEngine = new QueueTTSPlayEngine();
    private final WakeupEngine wakeupEngine = new WakeupEngine();

    public static QiWuVoice getInstance() {
        // Checked once without the lock for speed, then again inside it, so two racing threads
        // create only one instance.
        if (instance == null) {
            synchronized (QiWuVoice.class) {
                if (instance == null) {
                    instance = new QiWuVoice();
                }
            }
        }
        return instance;
    }

    private QiWuVoice() {
    }

    /**
     * Makes actionName the action used for ability from now on.
     */
    public void setDefaultProvider(String ability, String actionName) {
        providerMap.put(ability, actionName);
    }

    /**
     * The choice from setDefaultProvider wins, and ActionManager's default is the fallback. A null
     * result makes send return false.
     */
    String getProvider(String ability) {
        String actionName = providerMap.get(ability);
        return actionName != null ? actionName : ActionManager.getInstance().getDefaultActionName(ability);
    }

    public ASREngine getASREngine() {
        return asrEngine;
    }

    public QiWuNLUEngine getQiWuNLUEngine() {
        return qiWuNLUEngine;
    }

    public QueueTTSPlayEngine getQueueTTSPlayEngine() {
        return queueTTSPlayEngine;
    }

    public WakeupEngine getWakeupEngine() {
        return wakeupEngine;
    }

    /**
     * On the main thread the runnable runs inline, before this call returns. From any other thread
     * it is posted to the main looper and runs later.
     */
    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Returns false and sends nothing when no action name is given or ActionManager does not hold
     * that action. Callers use the result to report a missing engine or to skip an item.
     */
    private static boolean send(String ability, String actionName, String event, Object data, OnActionListener listener) {
        if (actionName == null || !ActionManager.getInstance().containAction(actionName)) {
            return false;
        }
        ActionManager.getInstance().send(ability, actionName, event, data, listener);
        return true;
    }

    /**
     * One recognition at a time, fed with the microphone through AudioProvider.
     */
    public static class ASREngine {
        /**
         * Every call comes on the main thread. By the time onResult or onError is called, the
         * session has already ended.
         */
        interface Listener {
            void onVolume(int volume);

            void onPartial(String text);

            void onResult(String text);

            void onError(ErrorInfo errorInfo);
        }

        /**
         * Token of the running recognition, or null when none runs. Callbacks that carry a
         * different token are dropped.
         */
        private Object session;
        /**
         * Action of the running recognition, kept so stop and sub reach the same action even if
         * the provider changes meanwhile.
         */
        private String actionName;
        /**
         * The pipeline currently connected to AudioProvider, or null.
         */
        private InputPipeline inputPipeline;

        /**
         * Stops any running recognition and starts a new one; payload goes to the ASR action.
         */
        void start(Object payload, final Listener listener) {
            // Stopping first keeps one recognition at a time. Late events of the old run fail the
            // token check below.
            stop();
            final String name = getInstance().getProvider(ASRAction.ABILITY);
            final Object token = new Object();
            session = token;
            actionName = name;
            boolean sent = send(ASRAction.ABILITY, name, ASRAction.EVENT_START, payload, new OnActionListener() {
                @Override
                public void onAction(String ability, String action, final String event, final Object data) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // Events of a stopped or replaced run arrive after session has
                            // changed, so they are ignored.
                            if (session != token) {
                                return;
                            }
                            switch (event) {
                                case ASRAction.ON_VOLUME:
                                    listener.onVolume((Integer) data);
                                    break;
                                case ASRAction.ON_PARTIAL:
                                    listener.onPartial((String) data);
                                    break;
                                case ASRAction.ON_RESULT:
                                    // end clears session first. A listener that calls start from
                                    // onResult therefore finds no session and sends no stop to the
                                    // finished action.
                                    end();
                                    // A null result is given to the listener as an empty string.
                                    listener.onResult(data == null ? "" : (String) data);
                                    break;
                                case ASRAction.ON_ERROR:
                                    end();
                                    listener.onError((ErrorInfo) data);
                                    break;
                            }
                        }
                    });
                }
            });
            // No usable action: the session ends and the error is reported at once, on the calling
            // thread.
            if (!sent) {
                end();
                listener.onError(new ErrorInfo("没有可用的语音识别", null, "Local", String.valueOf(name)));
                return;
            }
            // A synchronous error may already have ended the session.
            if (session == token) {
                // The microphone is fed to the action only when it exposes an input pipeline.
                inputPipeline = ActionManager.getInstance().getActionInputPipeline(name);
                if (inputPipeline != null) {
                    AudioProvider.getInstance().connectInputPipeline(inputPipeline);
                }
            }
        }

        /**
         * Ends the recognition now; its result is dropped.
         */
        public void stop() {
            // Nothing to do when no recognition is running.
            if (session == null) {
                return;
            }
            String name = actionName;
            // end clears session before EVENT_STOP is sent, so anything the action reports for
            // this stop fails the token check.
            end();
            send(ASRAction.ABILITY, name, ASRAction.EVENT_STOP, null, null);
        }

        /**
         * Ends the audio; the result of what was heard still comes.
         */
        public void sub() {
            if (session == null) {
                return;
            }
            // sub keeps session, so later events still pass the token check and the final result
            // is still delivered; only the audio is cut.
            disconnectAudio();
            send(ASRAction.ABILITY, actionName, ASRAction.EVENT_SUB, null, null);
        }

        private void end() {
            session = null;
            disconnectAudio();
        }

        /**
         * inputPipeline is nulled after disconnecting, so a second call does nothing.
         */
        private void disconnectAudio() {
            if (inputPipeline != null) {
                AudioProvider.getInstance().disconnectInputPipeline(inputPipeline);
                inputPipeline = null;
            }
        }
    }

    /**
     * Sends text to the story service's understanding and makes a ChatMessage of the answer.
     */
    public static class QiWuNLUEngine {
        interface Callback {
            void onResult(ChatMessage chatMessage);

            void onError(ErrorInfo errorInfo);
        }

        /**
         * Token of the newest request. It is volatile because understand and stop may write it
         * from another thread than the main thread, where deliver reads it.
         */
        private volatile Object pending;

        void understand(String text, Map<String, Object> extras, final Callback callback) {
            final Object token = new Object();
            // A new request supersedes the previous one: the older answer no longer matches
            // pending and is dropped.
            pending = token;
            QiWuService.getInstance().getRequestAPI(SessionAPI.class).understand(text, extras, new APICallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // This runs on the worker thread of the request's callback. data is null
                        // when the envelope had no data, so new JSONObject throws
                        // NullPointerException; that case and malformed JSON both become a parse
                        // error.
                        deliver(token, callback, toChatMessage(data), null);
                    } catch (JSONException | NullPointerException e) {
                        deliver(token, callback, null, new ErrorInfo("数据解析异常", QiWuService.ERROR_CODE_PARSE, "Local", e.getMessage()));
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    deliver(token, callback, null, errorInfo);
                }
            });
        }

        /**
         * Drops the answer of the request in flight.
         */
        public void stop() {
            pending = null;
        }

        private void deliver(final Object token, final Callback callback, final ChatMessage chatMessage, final ErrorInfo errorInfo) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Drops answers from requests that were superseded or stopped.
                    if (pending != token) {
                        return;
                    }
                    // Cleared before the callback so only one answer is delivered per request, and
                    // stop afterwards has nothing to drop.
                    pending = null;
                    if (chatMessage != null) {
                        callback.onResult(chatMessage);
                    } else {
                        callback.onError(errorInfo);
                    }
                }
            });
        }

        /**
         * data: {"msg": reply text, "data": {..., "messages": [{"type", "text", "textVoiceUrl",
         * "speakerType", "speakerInfo"}, ...]}}. With no messages, msg is the one NPC line.
         */
        static ChatMessage toChatMessage(String data) throws JSONException {
            // Example: {"msg":"hi"} gives one NPC text dialogue "hi".
            // {"msg":"hi","data":{"messages":[]}} gives no dialogue, because an empty messages
            // array still takes the first branch.
            JSONObject answer = new JSONObject(data);
            List<Dialogue> dialogues = new ArrayList<>();
            JSONObject intent = answer.optJSONObject("data");
            JSONArray messages = intent == null ? null : intent.optJSONArray("messages");
            if (messages != null) {
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    // Defaults per field: type TEXT, speaker NPC, an empty string for missing
                    // text, and null for the voice and speaker fields. The raw message JSON is
                    // kept in the last argument.
                    dialogues.add(new Dialogue(message.optString("type", Dialogue.TEXT),
                            message.optString("text"),
                            message.optString("textVoiceData", null),
                            message.optString("textVoiceUrl", null),
                            message.optString("speakerType", Dialogue.SPEAKER_TYPE_NPC),
                            message.optString("speakerInfo", null),
                            message.toString()));
                }
            } else if (!TextUtils.isEmpty(answer.optString("msg"))) {
                // The fallback dialogue has no voice data, no url and no raw JSON.
                dialogues.add(new Dialogue(Dialogue.TEXT, answer.optString("msg"), null, null,
                        Dialogue.SPEAKER_TYPE_NPC, null, null));
            }
            // The whole answer text is kept next to the parsed dialogues.
            return new ChatMessage(data, dialogues);
        }

        /**
         * Fills in the speech url of each dialogue that has text but no url, one request after
         * another, then runs done on the main thread. A failed request leaves that url empty.
         */
        void synthesize(final List<Dialogue> dialogues, final int from, final Runnable done) {
            // Each request's callback resumes the scan at the next index, so only one request is
            // in flight at a time. Example: for [A text without url, B with url, C text without
            // url] from 0, A is requested; its callback scans from 1, skips B and requests C; C's
            // callback scans from 3 and runs done.
            for (int i = from; i < dialogues.size(); i++) {
                final Dialogue dialogue = dialogues.get(i);
                if (TextUtils.isEmpty(dialogue.getTextVoiceUrl()) && !TextUtils.isEmpty(dialogue.getText())) {
                    final int next = i + 1;
                    QiWuService.getInstance().getRequestAPI(SessionAPI.class).synthesize(dialogue.getText(),
                            dialogue.getSpeakerInfo(), new APICallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    try {
                                        // An answer without "url" sets the url to null.
                                        dialogue.setTextVoiceUrl(new JSONObject(data).optString("url", null));
                                    } catch (JSONException | NullPointerException e) {
                                        Log.w(TAG, "tts answer: " + data, e);
                                    }
                                    synthesize(dialogues, next, done);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    Log.w(TAG, "tts: " + errorInfo);
                                    synthesize(dialogues, next, done);
                                }
                            });
                    // The scan goes on from the callback, so this call stops here and done runs
                    // only once, at the end of the chain.
                    return;
                }
            }
            // Reached either on the caller's thread or on a request's worker thread, so done is
            // moved to the main thread.
            runOnMain(done);
        }
    }

    /**
     * Plays a list of urls one after another through the AudioPlay action. An item that fails is
     * skipped.
     */
    public static class QueueTTSPlayEngine {
        /**
         * The items being played, or null when idle. isWorking and the guards in stop, pause and
         * resume test it.
         */
        private List<String> queue;
        private OnQueueTTSPlayListener listener;
        private int index;
        /**
         * Token of the current item's playback, or null between items and when stopped. Events
         * with another token are ignored.
         */
        private Object playing;
        /**
         * Action that plays the current item, so pause, start and stop reach that action even if
         * the provider changes.
         */
        private String playingAction;
        /**
         * Set once ON_PREPARED arrives. Before that, pause and resume only change the flag.
         */
        private boolean prepared;
        /**
         * Can be set before preparation finishes; ON_PREPARED then holds back the start.
         */
        private boolean paused;

        /**
         * Stops what is playing and plays urls in order, telling listener.
         */
        public void startByUrl(final List<String> urls, final OnQueueTTSPlayListener listener) {
            // All queue state is changed on the main thread, because that is where events are
            // handled.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    stop();
                    // A copy, so later changes to the caller's list do not affect the queue.
                    queue = new ArrayList<>(urls);
                    QueueTTSPlayEngine.this.listener = listener;
                    paused = false;
                    playIndex(0);
                }
            });
        }

        private void playIndex(int i) {
            final List<String> current = queue;
            // Past the last item, including an empty list at index 0. The listener is saved before
            // clear nulls it, and clearing first lets onQueueTTSPlayComplete start a new queue.
            if (i >= current.size()) {
                OnQueueTTSPlayListener done = listener;
                clear();
                done.onQueueTTSPlayComplete();
                return;
            }
            index = i;
            prepared = false;
            String url = current.get(i);
            // The listener is told before playback starts, and it may call stop or startByUrl from
            // here.
            listener.onIndexTTSPlayBegin(i, current.size(), url);
            if (queue != current) {
                // The listener stopped or replaced this queue.
                return;
            }
            final Object token = new Object();
            playing = token;
            playingAction = getInstance().getProvider(AudioPlayAction.ABILITY);
            // An empty url counts as not sent, so that item is skipped.
            boolean sent = !TextUtils.isEmpty(url) && send(AudioPlayAction.ABILITY, playingAction,
                    AudioPlayAction.EVENT_PREPARE, url, new OnActionListener() {
                        @Override
                        public void onAction(String ability, String actionName, final String event, final Object data) {
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (playing == token) {
                                        onPlayEvent(event, data);
                                    }
                                }
                            });
                        }
                    });
            // When called on the main thread, an ON_ERROR or ON_COMPLETE raised inside send runs
            // inline and has already moved on. The token check keeps that item from being skipped
            // a second time.
            if (!sent && playing == token) {
                playing = null;
                // Example: for ["", "", "a"], items 0 and 1 are skipped in turn and item 2 plays.
                playIndex(i + 1);
            }
        }

        private void onPlayEvent(String event, Object data) {
            switch (event) {
                case AudioPlayAction.ON_PREPARED:
                    prepared = true;
                    // While paused, the item stays prepared; startCurrentPlay sends EVENT_START
                    // later.
                    if (!paused) {
                        send(AudioPlayAction.ABILITY, playingAction, AudioPlayAction.EVENT_START, null, null);
                    }
                    break;
                case AudioPlayAction.ON_ERROR:
                    // index still points at the failed item at this point.
                    Log.w(TAG, "play " + queue.get(index) + ": " + data);
                    // fall through: the item is skipped
                case AudioPlayAction.ON_COMPLETE:
                    // Cleared before moving on, so stray events from the finished item fail the
                    // token check.
                    playing = null;
                    playIndex(index + 1);
                    break;
            }
        }

        /**
         * Stops the queue; its listener is not told it completed.
         */
        public void stop() {
            if (queue == null) {
                return;
            }
            // EVENT_STOP is sent only when an item is in play. clear runs first, so the action's
            // reply to the stop is ignored.
            boolean wasPlaying = playing != null;
            String action = playingAction;
            clear();
            if (wasPlaying) {
                send(AudioPlayAction.ABILITY, action, AudioPlayAction.EVENT_STOP, null, null);
            }
        }

        public void pauseCurrentPlay() {
            if (queue == null || paused) {
                return;
            }
            paused = true;
            // When the item is not yet prepared, only the flag is set.
            if (playing != null && prepared) {
                send(AudioPlayAction.ABILITY, playingAction, AudioPlayAction.EVENT_PAUSE, null, null);
            }
        }

        /**
         * Resumes after pauseCurrentPlay.
         */
        public void startCurrentPlay() {
            if (queue == null || !paused) {
                return;
            }
            paused = false;
            // Resumes only an item that is prepared; otherwise ON_PREPARED sends the start now
            // that paused is false.
            if (playing != null && prepared) {
                send(AudioPlayAction.ABILITY, playingAction, AudioPlayAction.EVENT_START, null, null);
            }
        }

        public boolean isWorking() {
            return queue != null;
        }

        /**
         * index and playingAction are left as they are; they are only read while playing is set.
         */
        private void clear() {
            queue = null;
            listener = null;
            playing = null;
            prepared = false;
            paused = false;
        }
    }

    /**
     * Listens for the wake word while started. A wake stops the speech and begins a recognition
     * with the latest session's listeners.
     */
    public static class WakeupEngine {
        /**
         * Set while listening, null otherwise. The wake listener ignores events while it is null.
         */
        private String actionName;
        private InputPipeline inputPipeline;
        /**
         * The report listener is registered once for the ability and kept across stop and start.
         */
        private boolean registered;

        private final OnActionListener onWakeListener = new OnActionListener() {
            @Override
            public void onAction(String ability, String name, final String event, final Object data) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (actionName == null) {
                            return;
                        }
                        if (WakeupAction.ON_WAKE.equals(event)) {
                            SessionManager.getInstance().beginSessionOnWake();
                        } else {
                            Log.w(TAG, "wakeup: " + data);
                            // A failed wake-up reads no more audio, so it lets go of the microphone.
                            if (WakeupAction.ON_ERROR.equals(event)) {
                                stop();
                            }
                        }
                    }
                });
            }
        };

        // Screens start it on the main thread, the app also from a request's callback.
        public synchronized void start() {
            String name = getInstance().getProvider(WakeupAction.ABILITY);
            // Does nothing when it is already listening or when no action is available for
            // wake-up.
            if (actionName != null || name == null) {
                return;
            }
            if (!registered) {
                ActionManager.getInstance().registerReportListenerByAbility(WakeupAction.ABILITY, onWakeListener);
                registered = true;
            }
            actionName = name;
            if (!send(WakeupAction.ABILITY, name, WakeupAction.EVENT_START, null, null)) {
                // No such action: it goes back to not listening.
                actionName = null;
            } else if (actionName != null) { // else it failed to start and has stopped
                // Called on the main thread, runOnMain runs an ON_ERROR raised inside send inline,
                // and the reentrant lock lets that handler call stop and null actionName before
                // this check.
                InputPipeline pipeline = ActionManager.getInstance().getActionInputPipeline(name);
                inputPipeline = pipeline;
                if (pipeline != null) {
                    AudioProvider.getInstance().connectInputPipeline(pipeline);
                }
            }
        }

        public synchronized void stop() {
            if (actionName == null) {
                return;
            }
            if (inputPipeline != null) {
                // The microphone is cut before the action is told to stop.
                AudioProvider.getInstance().disconnectInputPipeline(inputPipeline);
                inputPipeline = null;
            }
            send(WakeupAction.ABILITY, actionName, WakeupAction.EVENT_STOP, null, null);
            actionName = null;
        }
    }
}
