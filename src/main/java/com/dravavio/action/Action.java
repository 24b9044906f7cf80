package com.dravavio.action;

/**
 * One speech or audio capability (ASR, player, wake-up ...) found by ActionManager through the
 * manifest. An action needs a no-argument constructor; init runs once, lazily, on the first send.
 */
public interface Action {
    /**
     * Unique name, e.g. "IflytekASR".
     */
    String getName();

    /**
     * What the action can do, e.g. "ASR". Several actions may share one ability.
     */
    String getAbility();

    void init();

    /**
     * Where audio for this action is written, or null if it takes no audio.
     */
    InputPipeline createInputPipeline();

    /**
     * Where this action's own audio can be read, or null if it gives none.
     */
    OutputPipeline createOutputPipeline();

    /**
     * Handles one event sent through ActionManager. Results for a non-null receiveId go back through
     * ActionManager.receive.
     */
    Object onEvent(String event, Object data, String receiveId);
}
