// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.manager;

import com.dravavio.qiwusession.QiWuVoice;

/**
 * Starts the app's listening for its wake-up word.
 */
public class VoiceEngine {
    private static final VoiceEngine INSTANCE = new VoiceEngine();

    public static VoiceEngine getInstance() {
        return INSTANCE;
    }

    public void start() {
        QiWuVoice.getInstance().getWakeupEngine().start();
    }
}
