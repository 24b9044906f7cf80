package com.renberia.watch.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Mutes and unmutes the media stream (the one stories and prompts play on), keeping its volume
 * level for when it is unmuted.
 */
public class AudioUtils {

    public static void mute(Context context) {
        setMute(context, AudioManager.ADJUST_MUTE);
    }

    public static void unMute(Context context) {
        setMute(context, AudioManager.ADJUST_UNMUTE);
    }

    private static void setMute(Context context, int direction) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        try {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0);
        } catch (SecurityException e) {
            // Do-not-disturb may forbid changing the stream.
            e.printStackTrace();
        }
    }
}
