/*
 * Plays audio from a URL with Android's MediaPlayer and keeps every player it creates in a TreeMap
 * keyed by audio session id. prepare creates a player and registers it, connects its callbacks to
 * the dispatch methods inherited from AudioPlayAction, and starts preparing it asynchronously. The
 * error path, the completion path and the setup-failure path all use one check-and-remove, so only
 * the first of them releases the player and reports. pause, seekTo, setVolume and start act on the
 * entry with the smallest session id, because a TreeMap iterates keys in ascending order; stop
 * also removes that entry.
 */
package com.dravavio.mediaplayeraction;

import android.media.MediaPlayer;

import com.dravavio.abstractaction.AudioPlayAction;
import com.dravavio.action.InputPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaPlayerAction extends AudioPlayAction {

    /**
     * Single-method interface used to type the check-and-remove lambda in prepare.
     */
    public interface Supplier<T> {
        T get();
    }

    /**
     * Keys are audio session ids in ascending order; put and remove happen inside synchronized
     * blocks on this map.
     */
    private final Map<Integer, MediaPlayer> mediaPlayerMap = new TreeMap<>();

    @Override
    public String getName() {
        return "MediaPlayer";
    }

    @Override
    public InputPipeline createInputPipeline() {
        return null;
    }

    @Override
    public void init() {

    }

    @Override
    public void prepare(String url, String receiveId) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final int id = mediaPlayer.getAudioSessionId();
        // Under the lock only the first caller finds the id and gets true, so the player is
        // released and an event is dispatched once, even if several of these paths fire.
        Supplier<Boolean> containWithRemoveId = () -> {
            synchronized (mediaPlayerMap) {
                //如果包含，就删除，然后返回true
                if (mediaPlayerMap.containsKey(id)) {
                    mediaPlayerMap.remove(id);
                    return true;
                }
            }
            return false;
        };
        // Registered before setDataSource so the catch block below can find the entry, remove it
        // and release the player if setup throws.
        synchronized (mediaPlayerMap) {
            mediaPlayerMap.put(id, mediaPlayer);
        }
        try {
            mediaPlayer.setDataSource(url);
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener for the same failure.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                if (containWithRemoveId.get()) {
                    mediaPlayer.release();
                    dispatchOnError(receiveId, String.format("播放错误(%s)", what), null, getName(), String.valueOf(what));
                }
                return true;
            });
            mediaPlayer.setOnPreparedListener(mp -> {
                // Once stop or an error has removed the entry, a late prepared event is dropped
                // instead of being reported.
                if (this.mediaPlayerMap.containsKey(id)) {
                    dispatchOnPrepared(receiveId, mediaPlayer.getDuration());
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                if (this.mediaPlayerMap.containsKey(id)) {
                    // MediaPlayer reports percent from 0 to 100; for example 45 becomes 0.45f.
                    dispatchOnBufferingProgress(receiveId, percent / 100f);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (containWithRemoveId.get()) {
                    mediaPlayer.release();
                    dispatchOnPlayComplete(receiveId);
                }
            });
            // Returns at once; the prepared, buffering, error and completion listeners above fire
            // later.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (containWithRemoveId.get()) {
                mediaPlayer.release();
                dispatchOnError(receiveId, "音频资源获取失败，请检查", null, getName(), e.getMessage());
            }
        }
    }

    /**
     * Copies the entry set into a list and takes index 0, which for a TreeMap is the smallest key;
     * returns null for a null or empty map.
     */
    private <K, V> Map.Entry<K, V> getFirstEntry(Map<K, V> map) {
        if (map == null) {
            return null;
        }
        if (map.isEmpty()) {
            return null;
        }
        List<Map.Entry<K, V>> list = new ArrayList<>(map.entrySet());
        Map.Entry<K, V> entry = list.get(0);
        return entry;
    }

    @Override
    public void pause() {
        // With no prepared player, the call does nothing.
        if (mediaPlayerMap.isEmpty()) {
            return;
        }
        Map.Entry<Integer, MediaPlayer> e = getFirstEntry(mediaPlayerMap);
        e.getValue().pause();
    }

    @Override
    public void seekTo(long millSeconds) {
        if (mediaPlayerMap.isEmpty()) {
            return;
        }
        Map.Entry<Integer, MediaPlayer> e = getFirstEntry(mediaPlayerMap);
        // MediaPlayer takes an int, so the long is narrowed; values above Integer.MAX_VALUE wrap.
        e.getValue().seekTo((int) millSeconds);
    }

    @Override
    public void setVolume(float percentage) {
        if (mediaPlayerMap.isEmpty()) {
            return;
        }
        Map.Entry<Integer, MediaPlayer> e = getFirstEntry(mediaPlayerMap);
        // The same factor is applied to the left and right channels.
        e.getValue().setVolume(percentage, percentage);
    }

    @Override
    public void start() {
        if (mediaPlayerMap.isEmpty()) {
            return;
        }
        Map.Entry<Integer, MediaPlayer> e = getFirstEntry(mediaPlayerMap);
        e.getValue().start();
    }

    @Override
    public void stop() {
        if (mediaPlayerMap.isEmpty()) {
            return;
        }
        MediaPlayer mp = null;
        // The empty check is repeated under the lock because another thread may have removed the
        // last entry after the first check.
        synchronized (mediaPlayerMap) {
            if (!mediaPlayerMap.isEmpty()) {
                Map.Entry<Integer, MediaPlayer> e = getFirstEntry(mediaPlayerMap);
                mp = mediaPlayerMap.remove(e.getKey());
            }
        }
        // The entry is already gone from the map, so the player's error and completion listeners
        // find no id and dispatch nothing while it is stopped, reset and released.
        if (mp != null) {
            mp.stop();
            mp.reset();
            mp.release();
        }
    }
}
