package com.renberia.watch.activity.radioplay.play;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer2.PlaybackException;
import com.renberia.watch.activity.radioplay.play.player.Player;
import com.renberia.watch.utils.log.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one audio url at a time. getInstance() is the shared player for prompts, prologues and
 * effects; each subclass (RadioPlayMangerV2, RadioStoryPlayManger) hides it with its own instance,
 * so it has its own player, play thread and listeners.
 * Listeners are called on the main thread. Subclasses hear of a finished audio through
 * onPlayComplete().
 */
public class PlayManger {

    private static final String TAG = "PlayManger";

    /**
     * 播放状态
     */
    public enum PlayState {
        /**
         * 播放（已请求，尚未就绪）
         */
        PLAY,
        /**
         * 正在缓冲中
         */
        BUFFING,
        /**
         * 播放中
         */
        PLAYING,
        /**
         * 暂停
         */
        PAUSE,
        /**
         * 播放完成
         */
        COMPLETE,
        /**
         * 停止
         */
        STOP
    }

    /**
     * 播放状态改变监听器
     */
    public interface OnPlayStateChangeListener {

        void onPlayStateChange(PlayState state);

        /**
         * 播放进度，单位秒，播放中每秒一次
         */
        void onProgress(long progress, long total);
    }

    public static class PlayMangerHolder {
        private static final PlayManger INSTANCE = new PlayManger();
    }

    public static PlayManger getInstance() {
        return PlayMangerHolder.INSTANCE;
    }

    /**
     * 主线程
     */
    protected final Handler mMainHandler;
    /**
     * 播放线程，子类在这里处理播放数据
     */
    protected final Handler mPlayHandler;

    private final Player mPlayer;

    private final List<OnPlayStateChangeListener> mOnPlayStateChangeListeners = new CopyOnWriteArrayList<>();

    private volatile PlayState mPlayState = PlayState.STOP;

    /**
     * The url last given to play(String); play() resumes or replays it.
     */
    private volatile String mUrl;

    /**
     * False after stop() or a playback error: the media must be prepared again before it plays.
     */
    private volatile boolean mPrepared;

    private final Runnable mProgressTask = this::updateProgress;

    protected PlayManger() {
        HandlerThread playThread = new HandlerThread("playTask");
        playThread.start();
        mPlayHandler = new Handler(playThread.getLooper());
        mMainHandler = new Handler(Looper.getMainLooper());
        mPlayer = new Player();
        mPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                LogUtil.i(TAG, "playbackState：" + playbackState);
                switch (playbackState) {
                    case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                        if (mPlayState == PlayState.PLAY || mPlayState == PlayState.PLAYING) {
                            setPlayState(PlayState.BUFFING);
                        }
                        break;
                    case com.google.android.exoplayer2.Player.STATE_READY:
                        // Ready after a pause keeps PAUSE.
                        if (mPlayState == PlayState.PLAY || mPlayState == PlayState.BUFFING) {
                            setPlayState(PlayState.PLAYING);
                        }
                        break;
                    case com.google.android.exoplayer2.Player.STATE_ENDED:
                        // Only media that was playing completes; a stopped or paused one does not.
                        if (isPlaying()) {
                            setPlayState(PlayState.COMPLETE);
                            onPlayComplete();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Nothing advances on a failed audio; play() prepares it again.
                LogUtil.i(TAG, "播放失败：" + error.getMessage());
                mPrepared = false;
                setPlayState(PlayState.STOP);
            }
        });
    }

    /**
     * Plays the url from its start, replacing whatever was playing. An empty url has nothing to
     * play: it reports COMPLETE (posted, so a listener added right after this call hears it too),
     * and what waits for the end, such as a choice's options, goes on.
     */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            mPlayer.stop();
            mPrepared = false;
            mMainHandler.post(() -> {
                setPlayState(PlayState.COMPLETE);
                onPlayComplete();
            });
            return;
        }
        LogUtil.i(TAG, "play:" + url);
        mUrl = url;
        mPlayer.setMediaSource(url);
        mPlayer.prepare();
        mPrepared = true;
        setPlayState(PlayState.PLAY);
        mPlayer.play();
    }

    /**
     * Resumes the current audio; after it completed it starts again from the beginning. Does
     * nothing when no url was played yet.
     */
    public void play() {
        if (TextUtils.isEmpty(mUrl)) {
            LogUtil.i(TAG, "暂无播放数据");
            return;
        }
        if (isPlaying()) {
            return;
        }
        if (!mPrepared) {
            mPlayer.setMediaSource(mUrl);
            mPlayer.prepare();
            mPrepared = true;
        } else if (mPlayState == PlayState.COMPLETE) {
            mPlayer.seekTo(0);
        }
        setPlayState(mPlayState == PlayState.PAUSE ? PlayState.PLAYING : PlayState.PLAY);
        mPlayer.play();
    }

    public void pause() {
        LogUtil.i(TAG, "暂停");
        mPlayer.pause();
        if (isPlaying()) {
            setPlayState(PlayState.PAUSE);
        }
    }

    public void stop() {
        LogUtil.i(TAG, "停止");
        mPlayer.stop();
        mPrepared = false;
        setPlayState(PlayState.STOP);
    }

    /**
     * BUFFING counts as playing.
     */
    public boolean isPlaying() {
        return mPlayState == PlayState.PLAY || mPlayState == PlayState.BUFFING || mPlayState == PlayState.PLAYING;
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        if (listener != null && !mOnPlayStateChangeListeners.contains(listener)) {
            mOnPlayStateChangeListeners.add(listener);
        }
    }

    public void removeOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListeners.remove(listener);
    }

    /**
     * Called on the main thread when an audio has played to its end.
     */
    protected void onPlayComplete() {
    }

    private void setPlayState(PlayState state) {
        mPlayState = state;
        // Each listener gets the state of this change, even if a later one follows quickly.
        for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
            mMainHandler.post(() -> {
                if (mOnPlayStateChangeListeners.contains(listener)) {
                    listener.onPlayStateChange(state);
                }
            });
        }
        mMainHandler.post(mProgressTask);
    }

    /**
     * Reports the progress now and, while playing, once a second after.
     */
    private void updateProgress() {
        mMainHandler.removeCallbacks(mProgressTask);
        long progress = Math.max(0, mPlayer.getCurrentPosition()) / 1000;
        long total = Math.max(0, mPlayer.getDuration()) / 1000;
        for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
            listener.onProgress(progress, total);
        }
        if (mPlayState == PlayState.PLAYING) {
            mMainHandler.postDelayed(mProgressTask, 1000);
        }
    }
}
