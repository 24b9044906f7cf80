/*
 * Playback contract: attach an ExoPlayer listener, load a media URL, prepare, play, seek, pause,
 * stop, and read position and duration.
 */
package com.renberia.watch.activity.radioplay.play.player;

import com.google.android.exoplayer2.Player;

/**
 * 播放器接口
 */
public interface IPlayer {

    void addListener(Player.Listener listener);

    void setMediaSource(String url);

    void prepare();

    void play();

    void seekTo(long offsetMs);

    void pause();

    void stop();

    long getCurrentPosition();

    long getDuration();
}
