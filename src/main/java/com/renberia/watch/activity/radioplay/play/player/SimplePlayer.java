/*
 * Forwards each playback call to one ExoPlayer built in the constructor. A caller sets a source
 * from a URL, then calls prepare so the player loads it, then calls play.
 */
package com.renberia.watch.activity.radioplay.play.player;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.renberia.watch.App;

public class SimplePlayer implements IPlayer {

    private final SimpleExoPlayer mPlayer;

    public SimplePlayer() {
        // Built with the application context from App, so the player is not bound to any
        // activity's lifetime.
        mPlayer = new SimpleExoPlayer.Builder(App.getInstance()).build();
    }

    @Override
    public void addListener(Player.Listener listener) {
        mPlayer.addListener(listener);
    }

    @Override
    public void setMediaSource(String url) {
        // Progressive source for a single media file or stream at the URL. A new data source
        // factory is made on each call, and the new source replaces whatever was loaded before.
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(App.getInstance()))
                .createMediaSource(MediaItem.fromUri(url));
        mPlayer.setMediaSource(source);
    }

    @Override
    public void prepare() {
        mPlayer.prepare();
    }

    @Override
    public void play() {
        mPlayer.play();
    }

    @Override
    public void seekTo(long offsetMs) {
        mPlayer.seekTo(offsetMs);
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void stop() {
        mPlayer.stop();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer reports C.TIME_UNSET instead of a length while the duration is still unknown,
        // such as before preparation finishes.
        return mPlayer.getDuration();
    }
}
