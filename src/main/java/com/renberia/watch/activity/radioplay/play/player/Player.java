package com.renberia.watch.activity.radioplay.play.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.renberia.watch.App;

/**
 * ExoPlayer-backed player that may be driven from any thread.
 * The ExoPlayer lives on the main looper (its listeners are called there); a command from another
 * thread is posted to the main looper in call order. Getters called off the main thread return the
 * values seen at the player's last event.
 */
public class Player implements IPlayer {

    private final ExoPlayer mPlayer;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean mIsPlaying;
    private volatile long mPosition;
    private volatile long mDuration = C.TIME_UNSET;

    public Player() {
        mPlayer = new ExoPlayer.Builder(App.getInstance())
                .setLooper(Looper.getMainLooper())
                .build();
        mPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onEvents(com.google.android.exoplayer2.Player player, com.google.android.exoplayer2.Player.Events events) {
                snapshot();
            }
        });
    }

    private boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void run(Runnable command) {
        if (onMainThread()) {
            command.run();
        } else {
            mMainHandler.post(command);
        }
    }

    private void snapshot() {
        mIsPlaying = mPlayer.isPlaying();
        mPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
    }

    @Override
    public void addListener(com.google.android.exoplayer2.Player.Listener listener) {
        // ExoPlayer accepts listeners from any thread.
        mPlayer.addListener(listener);
    }

    /**
     * An http(s) URL, a file path or an android.resource URI. Replaces the current media.
     */
    @Override
    public void setMediaSource(String url) {
        run(() -> mPlayer.setMediaItem(MediaItem.fromUri(url)));
    }

    @Override
    public void prepare() {
        run(mPlayer::prepare);
    }

    @Override
    public void play() {
        run(mPlayer::play);
    }

    @Override
    public void seekTo(long offsetMs) {
        run(() -> mPlayer.seekTo(offsetMs));
    }

    @Override
    public void pause() {
        run(mPlayer::pause);
    }

    @Override
    public void stop() {
        run(mPlayer::stop);
    }

    /**
     * ExoPlayer has one volume for both channels: the two values are averaged.
     */
    public void setVolume(float left, float right) {
        run(() -> mPlayer.setVolume((left + right) / 2f));
    }

    public void setLooping(boolean looping) {
        run(() -> mPlayer.setRepeatMode(looping ? ExoPlayer.REPEAT_MODE_ONE : ExoPlayer.REPEAT_MODE_OFF));
    }

    public boolean isPlaying() {
        if (onMainThread()) {
            snapshot();
        }
        return mIsPlaying;
    }

    @Override
    public long getCurrentPosition() {
        if (onMainThread()) {
            snapshot();
        }
        return mPosition;
    }

    /**
     * C.TIME_UNSET until the duration is known.
     */
    @Override
    public long getDuration() {
        if (onMainThread()) {
            snapshot();
        }
        return mDuration;
    }
}
