/*
 * Plays looping background music at volume 0.3 through one shared Player, created on the first
 * getInstance call and reused after that. An on/off switch saved under the preference key "offOn"
 * gates both play methods. Each play method sets a source and prepares it, and the listener calls
 * play once the player reports STATE_READY. setOffOn saves the switch and pauses or resumes the
 * player.
 */
package com.renberia.watch.activity.radioplay.play;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.dravavio.tool.utils.SPUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.renberia.watch.App;
import com.renberia.watch.activity.radioplay.play.player.Player;

import java.io.File;

public class BGMPlayerManager {

    private final String TAG = "PlayerManger";

    private final Player mMediaPlayer;

    /**
     * Written only by the listener: BUFFING while buffering, PLAYING once ready.
     */
    private PlayManger.PlayState mPlayState;

    private static BGMPlayerManager instance;

    private BGMPlayerManager() {
        mMediaPlayer = new Player();
        // Field initializers run before the constructor body, so this stored value replaces the
        // default true given at the field.
        offOn = SPUtils.getInstance().getBoolean("offOn", true);
        mMediaPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                com.google.android.exoplayer2.Player.Listener.super.onPlaybackStateChanged(playbackState);
                LogUtil.i(TAG, "playbackState：" + playbackState);
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        LogUtil.i(TAG, "缓冲中");
                        mPlayState = PlayManger.PlayState.BUFFING;
                        break;
                    case ExoPlayer.STATE_READY:
                        LogUtil.i(TAG, "准备好");
                        mPlayState = PlayManger.PlayState.PLAYING;
                        // Starting playback here means callers only prepare; sound begins once
                        // buffering completes.
                        mMediaPlayer.play();
                        break;
                }
            }
        });
    }

    public static BGMPlayerManager getInstance() {
        if (instance == null) {
            instance = new BGMPlayerManager();
        }
        return instance;
    }

    private boolean offOn = true;
    public void setOffOn(boolean off) {
        offOn = off;
        SPUtils.getInstance().put("offOn", off);
        // true resumes whatever source the player holds; false pauses it without clearing the
        // source.
        if (off) {
            mMediaPlayer.play();
        } else {
            mMediaPlayer.pause();
        }
    }

    public boolean isOffOn() {
        return offOn;
    }

    public void play(int resId) {
        // When switched off, the request is dropped and no source is loaded at all.
        if (!offOn) return;
        try {
            Resources resources = App.getInstance().getResources(); //获取Resources对象
            Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(resId)
                    + "/" + resources.getResourceTypeName(resId) + "/" + resources.getResourceEntryName(resId)); //转换为Uri对象
            mMediaPlayer.setMediaSource(uri.toString());
            mMediaPlayer.prepare();
            mMediaPlayer.setVolume(0.3f, 0.3f);
            mMediaPlayer.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(String url) {
        if (!offOn) return;
        // A null or empty url is ignored.
        if (TextUtils.isEmpty(url)) return;
        Uri playUrl;
        // Any string containing "http" anywhere counts as a network address; any other string is
        // treated as a file path.
        if (url.contains("http")) {
            playUrl = Uri.parse(url);
        } else {
            playUrl = Uri.fromFile(new File(url));
        }
        LogUtil.i(TAG, "playUrl:" + url);
        try {
            mMediaPlayer.setMediaSource(url);
            mMediaPlayer.prepare();
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setVolume(0.3f, 0.3f);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        mMediaPlayer.setVolume(volume,volume);
    }

    public void stop() {
        mMediaPlayer.stop();
    }

}
