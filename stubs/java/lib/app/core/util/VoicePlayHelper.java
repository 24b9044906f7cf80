// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Voice prompts on or off: while on, the app holds audio focus for them, so other apps' sound
 * ducks under the prompt; off gives the focus back.
 */
public class VoicePlayHelper {
    private static final AudioManager.OnAudioFocusChangeListener FOCUS = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    @SuppressWarnings("deprecation")
    public static void enable(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(FOCUS, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    @SuppressWarnings("deprecation")
    public static void disable(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.abandonAudioFocus(FOCUS);
        }
    }
}
