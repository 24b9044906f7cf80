/*
 * Maps player events onto the abstract prepare, start, pause, stop, seekTo and setVolume methods.
 * It keeps a queue of receive ids, one per prepare, so that each player's listener can be
 * finished. Prepare adds its id at the tail, and stop removes the head and completes it. Natural
 * completion or an error removes that id wherever it sits, then sends the event and completes the
 * id. Every access to the queue holds the queue's own lock, because both onEvent and the dispatch
 * helpers change it.
 */
package com.dravavio.abstractaction;

import com.dravavio.action.Action;
import com.dravavio.action.ActionManager;
import com.dravavio.action.OutputPipeline;
import com.dravavio.qiwuservice.ErrorInfo;

import java.util.LinkedList;

/**
 * Audio playback. Events: prepare (data: the url), start, pause, stop, seekTo (data: ms) and
 * setVolume (data: 0..1). The control events act on the oldest prepared player. Each prepare's
 * listener gets ON_PREPARED (duration in ms), ON_BUFFERING (0..1), then ON_COMPLETE or ON_ERROR.
 */
public abstract class AudioPlayAction implements Action {
    public static final String ABILITY = "AudioPlay";

    public static final String EVENT_PREPARE = "prepare";
    public static final String EVENT_START = "start";
    public static final String EVENT_PAUSE = "pause";
    public static final String EVENT_STOP = "stop";
    public static final String EVENT_SEEK_TO = "seekTo";
    public static final String EVENT_SET_VOLUME = "setVolume";

    public static final String ON_PREPARED = "onPrepared";
    public static final String ON_BUFFERING = "onBuffering";
    public static final String ON_COMPLETE = "onComplete";
    public static final String ON_ERROR = "onError";

    /**
     * Receive ids of the players still alive, oldest first, as the players are kept.
     */
    private final LinkedList<String> playingReceiveIds = new LinkedList<>();

    @Override
    public String getAbility() {
        return ABILITY;
    }

    @Override
    public OutputPipeline createOutputPipeline() {
        return null;
    }

    @Override
    public Object onEvent(String event, Object data, String receiveId) {
        switch (event) {
            case EVENT_PREPARE:
                synchronized (playingReceiveIds) {
                    // String.valueOf turns a null id into "null", and end uses the same
                    // conversion, so the add and the later removal match even without a receive
                    // id.
                    playingReceiveIds.add(String.valueOf(receiveId));
                }
                // The id is queued before prepare runs, so a player that fails or completes at
                // once is still found by end.
                prepare((String) data, receiveId);
                break;
            case EVENT_START:
                start();
                break;
            case EVENT_PAUSE:
                pause();
                break;
            case EVENT_STOP:
                stop();
                String stopped;
                synchronized (playingReceiveIds) {
                    // poll takes the oldest id, or null on an empty queue; for example, prepare a,
                    // prepare b, then stop completes a and leaves [b].
                    stopped = playingReceiveIds.poll();
                }
                ActionManager.getInstance().receiveComplete(stopped);
                break;
            case EVENT_SEEK_TO:
                // data must be a Number; any numeric type is accepted, and a fractional value is
                // truncated to whole milliseconds by longValue.
                seekTo(((Number) data).longValue());
                break;
            case EVENT_SET_VOLUME:
                setVolume(((Number) data).floatValue());
                break;
        }
        return null;
    }

    protected abstract void prepare(String url, String receiveId);

    protected abstract void start();

    protected abstract void pause();

    protected abstract void stop();

    protected abstract void seekTo(long millSeconds);

    protected abstract void setVolume(float volume);

    protected void dispatchOnPrepared(String receiveId, long duration) {
        ActionManager.getInstance().receive(receiveId, ON_PREPARED, duration);
    }

    protected void dispatchOnBufferingProgress(String receiveId, float progress) {
        ActionManager.getInstance().receive(receiveId, ON_BUFFERING, progress);
    }

    protected void dispatchOnPlayComplete(String receiveId) {
        // Removing the id first keeps a later stop from polling and completing a player that has
        // already ended.
        end(receiveId);
        ActionManager.getInstance().receive(receiveId, ON_COMPLETE, null);
        ActionManager.getInstance().receiveComplete(receiveId);
    }

    protected void dispatchOnError(String receiveId, String info, String code, String source, String sourceCode) {
        end(receiveId);
        ActionManager.getInstance().receive(receiveId, ON_ERROR, new ErrorInfo(info, code, source, sourceCode));
        ActionManager.getInstance().receiveComplete(receiveId);
    }

    private void end(String receiveId) {
        synchronized (playingReceiveIds) {
            // LinkedList.remove(Object) drops only the first equal entry, so an id prepared twice
            // keeps its second entry.
            playingReceiveIds.remove(String.valueOf(receiveId));
        }
    }
}
