package com.dravavio.abstractaction;

import com.dravavio.action.Action;
import com.dravavio.action.ActionManager;
import com.dravavio.action.OutputPipeline;
import com.dravavio.qiwuservice.ErrorInfo;

/**
 * Wake-word detection. Events: start and stop. A wake (data: the word) and an error (data:
 * ErrorInfo) are reported to the listeners registered for the ability or the action name.
 */
public abstract class WakeupAction implements Action {
    public static final String ABILITY = "Wakeup";

    public static final String EVENT_START = "start";
    public static final String EVENT_STOP = "stop";

    public static final String ON_WAKE = "onWake";
    public static final String ON_ERROR = "onError";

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
        if (EVENT_START.equals(event)) {
            start();
        } else if (EVENT_STOP.equals(event)) {
            stop();
        }
        return null;
    }

    protected abstract void start();

    protected abstract void stop();

    protected void dispatchOnWake(String keyWord) {
        ActionManager.getInstance().report(ABILITY, getName(), ON_WAKE, keyWord);
    }

    protected void dispatchOnError(String info, String code, String source, String sourceCode) {
        ActionManager.getInstance().report(ABILITY, getName(), ON_ERROR, new ErrorInfo(info, code, source, sourceCode));
    }
}
