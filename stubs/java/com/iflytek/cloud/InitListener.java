// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud;

public interface InitListener {
    /**
     * @param code 0 when the engine is ready
     */
    void onInit(int code);
}
