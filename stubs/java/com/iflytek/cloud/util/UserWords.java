// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, MSC), which no public Maven repository
// serves. It recognises nothing by itself: what it hears is fed by the caller (see SpeechRecognizer).
package com.iflytek.cloud.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user word list for SpeechRecognizer.updateLexicon("userword", ...), as the SDK's JSON:
 * {"userword": [{"name": ..., "words": [...]}]}.
 */
public class UserWords {
    private final Map<String, ArrayList<String>> words = new LinkedHashMap<>();

    public boolean putWords(String name, ArrayList<String> words) {
        this.words.put(name, words);
        return true;
    }

    @Override
    public String toString() {
        try {
            JSONArray userword = new JSONArray();
            for (Map.Entry<String, ArrayList<String>> entry : words.entrySet()) {
                userword.put(new JSONObject().put("name", entry.getKey()).put("words", new JSONArray(entry.getValue())));
            }
            return new JSONObject().put("userword", userword).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
