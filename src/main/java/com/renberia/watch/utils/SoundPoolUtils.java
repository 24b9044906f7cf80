package com.renberia.watch.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.renberia.watch.App;

/**
 * Short prompt sounds from res/raw. A sound is loaded on its first play and kept for later ones.
 */
public class SoundPoolUtils {

    private static SoundPool sSoundPool;
    /**
     * raw resource id -> sound id of the pool
     */
    private static final SparseIntArray sSoundIds = new SparseIntArray();
    /**
     * Sound ids still loading, to play once ready.
     */
    private static final SparseIntArray sPending = new SparseIntArray();

    public static synchronized void playOnce(int rawId) {
        if (sSoundPool == null) {
            sSoundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build();
            sSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    synchronized (SoundPoolUtils.class) {
                        boolean waiting = sPending.get(sampleId, 0) != 0;
                        sPending.delete(sampleId);
                        if (status != 0) {
                            // A failed load is tried again on the next play.
                            int index = sSoundIds.indexOfValue(sampleId);
                            if (index >= 0) {
                                sSoundIds.removeAt(index);
                            }
                        } else if (waiting) {
                            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                        }
                    }
                }
            });
        }
        int soundId = sSoundIds.get(rawId, 0);
        if (soundId == 0) {
            soundId = sSoundPool.load(App.getInstance(), rawId, 1);
            sSoundIds.put(rawId, soundId);
            sPending.put(soundId, 1);
        } else if (sPending.get(soundId, 0) == 0) {
            sSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
