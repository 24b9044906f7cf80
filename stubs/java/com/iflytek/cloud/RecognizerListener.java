// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /**
     * @param volume 0..30
     */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
