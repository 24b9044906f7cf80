// Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer), which no Maven registry serves; it plays through ExoPlayer.
package com.shuyu.gsyvideoplayer.listener;

/**
 * A VideoAllCallBack whose methods do nothing, to override only the ones needed.
 */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
