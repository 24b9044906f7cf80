package com.dravavio.chatapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One understood reply: the dialogues to show and speak, and the whole answer of the
 * understanding service as JSON text ({"msg": ..., "data": {...}}) for whoever needs its details.
 */
public class ChatMessage implements Serializable {
    private final String intentData;

    /**
     * Mutable, so interceptors can drop or change dialogues before they are played.
     */
    private final ArrayList<Dialogue> messages;

    public ChatMessage(String intentData, List<Dialogue> messages) {
        this.intentData = intentData;
        this.messages = new ArrayList<>(messages);
    }

    public String getIntentData() {
        return intentData;
    }

    public List<Dialogue> getMessages() {
        return messages;
    }
}
