// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app;

import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a chat message's reply: its first dialogue's text, and the story ids listed in it.
 */
public class ChatHelper {
    private static final StoryIdParser PARSER = new StoryIdParser();

    /**
     * The text of the message's first dialogue, or null if it has none.
     */
    public static String extractText(ChatMessage message) {
        if (message == null || message.getMessages() == null || message.getMessages().isEmpty()) {
            return null;
        }
        Dialogue first = message.getMessages().get(0);
        return first == null ? null : first.getText();
    }

    public static StoryIdParser getParser() {
        return PARSER;
    }

    public static class StoryIdParser {
        /**
         * The ids in text, which lists them separated by commas (either width), 、, semicolons,
         * bars or white space; e.g. "a1，b2 c3" gives [a1, b2, c3].
         */
        public List<String> parseStoryIds(String text) {
            List<String> ids = new ArrayList<>();
            for (String part : text.split("[,，、;；|\\s]+")) {
                if (!part.isEmpty()) {
                    ids.add(part);
                }
            }
            return ids;
        }
    }
}
