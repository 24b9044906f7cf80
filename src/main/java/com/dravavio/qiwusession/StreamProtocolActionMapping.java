/*
 * Drives one audio-in, audio-out ability through ActionManager by sending "start" and "stop"
 * events and handing out its input and output pipelines. The action name comes from the ability's
 * current provider and is looked up again on every call. Only start listens for replies; any
 * ErrorInfo it receives goes to the shared error listener.
 */
package com.dravavio.qiwusession;

import com.dravavio.action.ActionManager;
import com.dravavio.action.InputPipeline;
import com.dravavio.action.OnActionListener;
import com.dravavio.action.OutputPipeline;
import com.dravavio.qiwuservice.ErrorInfo;

/**
 * An action that takes audio in and gives audio out (a stream protocol ability), as one stage of
 * AudioProvider's chain. The action used is the ability's current provider.
 */
class StreamProtocolActionMapping {
    private final String ability;
    private final OnCommonErrorListener onCommonErrorListener;

    StreamProtocolActionMapping(String ability, OnCommonErrorListener onCommonErrorListener) {
        this.ability = ability;
        this.onCommonErrorListener = onCommonErrorListener;
    }

    void start() {
        ActionManager.getInstance().send(ability, actionName(), "start", null, new OnActionListener() {
            @Override
            public void onAction(String ability, String actionName, String event, Object data) {
                // Only ErrorInfo data is forwarded; every other event and payload from the action
                // is ignored.
                if (data instanceof ErrorInfo) {
                    onCommonErrorListener.onError((ErrorInfo) data);
                }
            }
        });
    }

    void stop() {
        // Sent without a listener, so errors while stopping are not reported.
        ActionManager.getInstance().send(ability, actionName(), "stop", null);
    }

    InputPipeline getInputPipeline() {
        return ActionManager.getInstance().getActionInputPipeline(actionName());
    }

    OutputPipeline getOutputPipeline() {
        return ActionManager.getInstance().getActionOutputPipeline(actionName());
    }

    /**
     * Not stored, so each call targets whichever provider is set at that moment.
     */
    private String actionName() {
        return QiWuVoice.getInstance().getProvider(ability);
    }
}
