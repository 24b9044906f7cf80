/*
 * Runs on the UI thread after a prompt that should not repeat ends: it hides the volume control
 * and clears the activity's voice-playing state.
 */
package com.renberia.watch.activity;

import android.view.View;

public class HideBannerRunnable implements Runnable {
    public final TtsPlayListener listener;

    public HideBannerRunnable(TtsPlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.ttsPlayRunnable.activity.volumeContainer.setVisibility(View.GONE);
        listener.ttsPlayRunnable.activity.setVoicePlaying(false);
    }
}
