/*
 * Turns the incoming event names into calls on the abstract start, stop, sub and updateLexicon
 * methods, which a concrete recogniser implements. It also gives that recogniser dispatch helpers
 * that send results back through ActionManager. The only state is the receive id of the current
 * recognition session: it is set on start and completed on stop or on the next start. Progress
 * helpers (volume, speech begin and end, partial text) leave a receive id open, while result,
 * error and the two lexicon outcomes each send their event and then complete that id.
 */
package com.dravavio.abstractaction;

import com.dravavio.action.Action;
import com.dravavio.action.ActionManager;
import com.dravavio.action.OutputPipeline;
import com.dravavio.qiwuservice.ErrorInfo;

import java.util.List;
import java.util.Map;

/**
 * Speech recognition. Events: start (data: a payload for the recogniser), stop (drop the session),
 * sub (end the audio, the final result still comes) and updateLexicon (data: name to words).
 * Results go back to the sender's listener under the ON_* events below; a result or an error ends
 * the session's receive id.
 */
public abstract class ASRAction implements Action {
    public static final String ABILITY = "ASR";

    public static final String EVENT_START = "start";
    public static final String EVENT_STOP = "stop";
    public static final String EVENT_SUB = "sub";
    public static final String EVENT_UPDATE_LEXICON = "updateLexicon";

    public static final String ON_VOLUME = "onVolume";
    public static final String ON_SPEECH_BEGIN = "onSpeechBegin";
    public static final String ON_SPEECH_END = "onSpeechEnd";
    public static final String ON_PARTIAL = "onPartial";
    public static final String ON_RESULT = "onResult";
    public static final String ON_ERROR = "onError";
    public static final String ON_LEXICON_UPDATED = "onLexiconUpdated";
    public static final String ON_LEXICON_ERROR = "onLexiconError";

    /**
     * Receive id of the running session; stop completes it so that a late result is dropped.
     */
    private volatile String sessionReceiveId;

    @Override
    public String getAbility() {
        return ABILITY;
    }

    @Override
    public OutputPipeline createOutputPipeline() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object onEvent(String event, Object data, String receiveId) {
        switch (event) {
            case EVENT_START:
                // Completes whatever id the previous session left before taking the new one, so a
                // session started over a running one is cut off from its old listener.
                ActionManager.getInstance().receiveComplete(sessionReceiveId);
                // Stored before start runs, so the field already names this session while the
                // implementation starts up.
                sessionReceiveId = receiveId;
                start(receiveId, data);
                break;
            case EVENT_STOP:
                stop();
                // The implementation is stopped first and only then is the session id completed.
                ActionManager.getInstance().receiveComplete(sessionReceiveId);
                break;
            case EVENT_SUB:
                // Only ends the audio; the id stays open until dispatchOnRecognizeResult or
                // dispatchOnRecognizeError completes it.
                sub();
                break;
            case EVENT_UPDATE_LEXICON:
                // A lexicon update carries its own receive id and leaves sessionReceiveId alone;
                // data that is not a Map fails here with a ClassCastException, since the generic
                // cast is checked only as Map.
                updateLexicon((Map<String, List<String>>) data, receiveId);
                break;
        }
        // Unknown events fall through and are ignored; every event returns null.
        return null;
    }

    protected abstract void start(String receiveId, Object payload);

    protected abstract void stop();

    protected abstract void sub();

    protected abstract void updateLexicon(Map<String, List<String>> lexicon, String receiveId);

    protected void dispatchOnVolume(String receiveId, int volume) {
        ActionManager.getInstance().receive(receiveId, ON_VOLUME, volume);
    }

    protected void dispatchOnSpeechBegin(String receiveId) {
        ActionManager.getInstance().receive(receiveId, ON_SPEECH_BEGIN, null);
    }

    protected void dispatchOnSpeechEnd(String receiveId) {
        ActionManager.getInstance().receive(receiveId, ON_SPEECH_END, null);
    }

    protected void dispatchOnRecognizePartial(String receiveId, String text) {
        ActionManager.getInstance().receive(receiveId, ON_PARTIAL, text);
    }

    protected void dispatchOnRecognizeResult(String receiveId, String text) {
        // The result is sent before the id is completed, so the listener gets it while the id is
        // still open.
        ActionManager.getInstance().receive(receiveId, ON_RESULT, text);
        ActionManager.getInstance().receiveComplete(receiveId);
    }

    protected void dispatchOnRecognizeError(String receiveId, String info, String code, String source, String sourceCode) {
        ActionManager.getInstance().receive(receiveId, ON_ERROR, new ErrorInfo(info, code, source, sourceCode));
        ActionManager.getInstance().receiveComplete(receiveId);
    }

    protected void dispatchOnUpdateLexiconSuccess(String receiveId) {
        ActionManager.getInstance().receive(receiveId, ON_LEXICON_UPDATED, null);
        ActionManager.getInstance().receiveComplete(receiveId);
    }

    protected void dispatchOnUpdateLexiconError(String receiveId, String info, String code, String source, String sourceCode) {
        ActionManager.getInstance().receive(receiveId, ON_LEXICON_ERROR, new ErrorInfo(info, code, source, sourceCode));
        ActionManager.getInstance().receiveComplete(receiveId);
    }
}
