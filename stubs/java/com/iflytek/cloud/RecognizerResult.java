// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    /**
     * The result as JSON: {"sn", "ls", "pgs", "rg", "ws": [{"cw": [{"w"}]}]}.
     */
    public String getResultString() {
        return resultString;
    }
}
