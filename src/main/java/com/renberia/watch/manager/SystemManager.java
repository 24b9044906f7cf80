package com.renberia.watch.manager;

import android.content.Context;
import android.media.AudioManager;

import com.renberia.watch.App;

/**
 * Media volume of the device, read as a percentage 0..100 and stepped one system step at a time.
 * Changing it can throw SecurityException (e.g. in do-not-disturb); callers handle that.
 */
public class SystemManager {

    private static final SystemManager INSTANCE = new SystemManager();

    private SystemManager() {
    }

    public static SystemManager getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        return (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return the music volume in percent of its maximum; 0 means silent
     */
    public int getVolume() {
        AudioManager audioManager = audioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void volumeIncrease() {
        audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
    }

    public void volumeDecrease() {
        audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
    }
}
