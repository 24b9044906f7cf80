/*
 * Plays audio from a URI given as payload, building a new ExoPlayer on each prepare call and
 * storing it under an increasing numeric id. The map sorts ids as numbers, so its first entry is
 * always the oldest player still registered, and start, pause, stop, seekTo and setVolume act only
 * on that entry. Each player's listener reports prepared once, and on error or end of playback it
 * removes its own entry and releases the player. Removal always happens under the map's own lock,
 * so stop and the listener never both report or release the same player.
 */
package com.dravavio.exoplayeraction;

import com.dravavio.abstractaction.AudioPlayAction;
import com.dravavio.action.ActionManager;
import com.dravavio.action.InputPipeline;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ExoPlayerAction extends AudioPlayAction {
    /**
     * Static, so ids stay unique across every instance in the process; incrementAndGet makes the
     * first id 1.
     */
    private static final AtomicInteger ID = new AtomicInteger(0);

    /**
     * Keys compare as integers, so "10" sorts after "9", where string order would put it first.
     * Every key must parse as an int or the comparator throws; all keys come from nextID.
     */
    private final Map<String, ExoPlayer> exoPlayerMap = new TreeMap<>(
            (String a, String b) -> Integer.compare(Integer.parseInt(a), Integer.parseInt(b)));

    @Override
    public void init() {

    }

    @Override
    protected void prepare(String payload, String receiveId) {
        // The id is captured by the listener below so that it can later find and remove its own
        // entry.
        final String id = String.valueOf(nextID());
        final ExoPlayer exoPlayer = new SimpleExoPlayer.Builder(ActionManager.getInstance().getContext()).build();
        // Every access that changes the map locks on the map itself, the same monitor used by
        // containWithRemoveId, stop and getFirstEntry.
        synchronized (exoPlayerMap) {
            exoPlayerMap.put(id, exoPlayer);
        }

        exoPlayer.setMediaSource(
                new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(ActionManager.getInstance()
                                .getContext()))
                        .createMediaSource(MediaItem.fromUri(payload)));

        exoPlayer.addListener(new Player.Listener() {
            // Per-listener flag, so onPrepared is dispatched only on the first READY; later READY
            // states, such as after a seek, are ignored.
            AtomicBoolean firstReady = new AtomicBoolean(true);

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                // Only the first of error, end or stop to remove this id goes on, so the player is
                // released and reported at most once.
                if (containWithRemoveId()) {
                    exoPlayer.release();
                    dispatchOnError(receiveId,
                            String.format("播放失败(%s)", error.getErrorCodeName()),
                            null,
                            getName(),
                            String.valueOf(error.errorCode));
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                Player.Listener.super.onPlaybackStateChanged(state);
                switch (state) {
                    case Player.STATE_READY:
                        // The containsKey check skips the prepared report when stop has already
                        // removed this player.
                        if (firstReady.compareAndSet(true, false) && exoPlayerMap.containsKey(id)) {
                            dispatchOnPrepared(receiveId, exoPlayer.getDuration());
                        }
                        break;
                    case Player.STATE_ENDED:
                        if (containWithRemoveId()) {
                            exoPlayer.release();
                            dispatchOnPlayComplete(receiveId);
                        }
                        break;
                }
            }

            // Checking and removing under one lock means exactly one caller gets true for a given
            // id.
            private boolean containWithRemoveId() {
                synchronized (exoPlayerMap) {
                    if (exoPlayerMap.containsKey(id)) {
                        exoPlayerMap.remove(id);
                        return true;
                    }
                    return false;
                }
            }
        });
        // Prepare is called last, after the listener is attached, so the first READY transition
        // reaches it.
        exoPlayer.prepare();
    }

    @Override
    protected void start() {
        // An unlocked early exit; getFirstEntry checks again under the lock, so the entry can
        // still be null.
        if (exoPlayerMap.isEmpty()) return;
        Map.Entry<String, ExoPlayer> entry = getFirstEntry(exoPlayerMap);
        if (entry != null) entry.getValue().play();
    }

    @Override
    protected void pause() {
        if (exoPlayerMap.isEmpty()) return;
        Map.Entry<String, ExoPlayer> entry = getFirstEntry(exoPlayerMap);
        if (entry != null) entry.getValue().pause();
    }

    @Override
    protected void stop() {
        if (exoPlayerMap.isEmpty()) return;
        ExoPlayer exoPlayer = null;
        synchronized (exoPlayerMap) {
            if (!exoPlayerMap.isEmpty()) {
                // getFirstEntry cannot return null here, because emptiness was checked under the
                // same reentrant lock.
                exoPlayer = exoPlayerMap.remove(getFirstEntry(exoPlayerMap).getKey());
            }
        }
        // Stop and release happen outside the lock; this player's listener finds its id gone and
        // dispatches nothing.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    @Override
    protected void seekTo(long progress) {
        if (exoPlayerMap.isEmpty()) return;
        Map.Entry<String, ExoPlayer> entry = getFirstEntry(exoPlayerMap);
        if (entry != null) entry.getValue().seekTo(progress);
    }

    @Override
    protected void setVolume(float volume) {
        if (exoPlayerMap.isEmpty()) return;
        Map.Entry<String, ExoPlayer> entry = getFirstEntry(exoPlayerMap);
        if (entry != null) entry.getValue().setVolume(volume);
    }

    @Override
    public InputPipeline createInputPipeline() {
        return null;
    }

    @Override
    public String getName() {
        return "ExoPlayer";
    }

    private static int nextID() {
        return ID.incrementAndGet();
    }

    /**
     * Returns null for a null or empty map, which is why every caller checks the result.
     */
    private <K, V> Map.Entry<K, V> getFirstEntry(Map<K, V> map) {
        if (map == null) return null;
        synchronized (map) {
            if (map.isEmpty()) return null;
            // Copying the entry set to a list and taking index 0 gives the lowest key for the
            // TreeMap used here.
            return new ArrayList<>(map.entrySet()).get(0);
        }
    }
}
