package com.dravavio.qiwusession;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.BaseAPI;
import com.dravavio.qiwuservice.QiWuService;

import java.util.HashMap;
import java.util.Map;

/**
 * The story service's understanding (NLU) and speech synthesis (TTS) requests.
 * <pre>
 * POST /api/v2/sdk/voice/nlu  {"text": ..., extras...}  -> data {"msg": ..., "data": {..., "messages": [dialogue...]}}
 * POST /api/v2/sdk/voice/tts  {"text": ..., "speaker": ...} -> data {"url": ...}
 * </pre>
 */
public class SessionAPI extends BaseAPI {
    static final String PATH_NLU = "/api/v2/sdk/voice/nlu";
    static final String PATH_TTS = "/api/v2/sdk/voice/tts";

    public SessionAPI(QiWuService service) {
        super(service);
    }

    String understand(String text, Map<String, Object> extras, APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>(extras);
        body.put("text", text);
        return request("POST", concatRequestURL(PATH_NLU), true, null, null, body, true, String.class, callback);
    }

    String synthesize(String text, String speaker, APICallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("text", text);
        body.put("speaker", speaker);
        return request("POST", concatRequestURL(PATH_TTS), true, null, null, body, true, String.class, callback);
    }
}
