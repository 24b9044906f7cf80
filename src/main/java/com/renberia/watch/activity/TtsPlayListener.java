/*
 * Listens to the queued speech that TtsPlayRunnable starts. On completion, a play flag of "1"
 * calls showBanner again, so the prompt repeats after another 50 ms post. Any other flag, null
 * included, posts HideBannerRunnable.
 */
package com.renberia.watch.activity;

import com.dravavio.qiwusession.OnQueueTTSPlayListener;

public class TtsPlayListener implements OnQueueTTSPlayListener {
    public final TtsPlayRunnable ttsPlayRunnable;

    public TtsPlayListener(TtsPlayRunnable ttsPlayRunnable) {
        this.ttsPlayRunnable = ttsPlayRunnable;
    }

    @Override
    public void onIndexTTSPlayBegin(int index, int textLength, String text) {
        // do nothing.
    }

    @Override
    public void onQueueTTSPlayComplete() {
        // TTS 播放完成后，按标志重新播放或隐藏音量按钮
        if ("1".equals(ttsPlayRunnable.payConfig.getPlayFlag())) {
            ttsPlayRunnable.activity.showBanner(ttsPlayRunnable.payConfig);
        } else {
            ttsPlayRunnable.activity.volumeContainer.post(new HideBannerRunnable(this));
        }
    }
}
