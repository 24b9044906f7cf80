/*
 * Holds at most one MediaPlayer in mMediaPlayer, and init always runs destroy before building the
 * next one. Preparation is asynchronous, so playback begins in the prepared listener rather than
 * in init. The prepared and error listeners compare their player with the field, so a player that
 * was already replaced cannot start or tear down the newer one. pause and destroy act only on the
 * current player and do nothing when the field is null.
 */
package com.renberia.watch.helper;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio url at a time. init stops what is playing and starts the new url once it is
 * prepared; destroy releases the player.
 */
public class MediaPlayerHelper {

    public interface CallBack {
        void onCompletion();
    }

    private MediaPlayer mMediaPlayer;

    public void init(String url, final CallBack callBack) {
        destroy();
        final MediaPlayer player = new MediaPlayer();
        // The field is set before prepareAsync so the listeners below can recognize this player as
        // the current one.
        mMediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player replaced before it was prepared is never started.
                if (mp == mMediaPlayer) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callBack != null) {
                    callBack.onCompletion();
                }
            }
        });
        // Returning true marks the error as handled, so the player does not go on to call the
        // completion listener.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error from a player that a later init or destroy already replaced is ignored,
                // leaving the newer player untouched.
                if (mp == mMediaPlayer) {
                    destroy();
                }
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            destroy();
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying throws IllegalStateException on a player in the error state; the catch
                // keeps pause from crashing.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            // Clearing the field first means a repeated destroy, or a late prepared callback, no
            // longer finds a current player.
            mMediaPlayer = null;
            try {
                // reset can throw in some states; release still runs either way.
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }
}
