// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud;

import android.content.Context;

/**
 * The SDK's process-wide set-up; SpeechRecognizer.createRecognizer gives null before it. The app
 * id in the params is not checked.
 */
public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
