// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which no Maven registry serves; it plays through ExoPlayer.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

/**
 * The media player behind a video view. initVideoPlayer starts preparing url and reports to the
 * listener on the main thread.
 */
public interface IPlayerManager {
    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(String message);

        void onVideoSizeChanged(int width, int height);
    }

    void initVideoPlayer(Context context, String url, Listener listener);

    void showDisplay(Surface surface);

    void start();

    void pause();

    void release();
}
