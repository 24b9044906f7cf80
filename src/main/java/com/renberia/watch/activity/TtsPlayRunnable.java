/*
 * showBanner posts this 50 ms after it shows the volume control. If the activity is not finishing,
 * it queues the prompt text as a one-item list and attaches a TtsPlayListener, which repeats the
 * prompt or hides the control.
 */
package com.renberia.watch.activity;

import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.CollectionUtils;

import lib.app.core.model.PayConfig;

public class TtsPlayRunnable implements Runnable {

    public final QiHuPaymentActivity activity;
    public final String text;
    public final PayConfig payConfig;

    public TtsPlayRunnable(QiHuPaymentActivity activity, String text, PayConfig payConfig) {
        this.activity = activity;
        this.text = text;
        this.payConfig = payConfig;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(
                    CollectionUtils.newArrayList(text),
                    new TtsPlayListener(this));
        }
    }
}
