/*
 * Wraps a SoundPool with up to three simultaneous streams to play short audio clips. The
 * constructor loads three bundled clips and stores their sound ids in the static BEGIN, END and
 * TIME fields, which playBegin, playEnd and playTime use. Other raw resources are loaded and
 * unloaded by resource id through loadedSounds. After release the pool is null, so the player must
 * not be used again.
 */
package com.renberia.watch.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.renberia.watch.R;

/**
 * 音频播放类
 */
public class SoundPlayer {
    private static final int MAX_SREAMS = 3;// 同时播放多个音频
    private final Context context;
    /**
     * Maps a raw resource id to the SoundPool sound id returned by load.
     */
    private final SparseIntArray loadedSounds = new SparseIntArray();
    /**
     * These are static, so each new SoundPlayer overwrites them with its own pool's ids.
     */
    public static int BEGIN;
    public static int END;
    public static int TIME;
    /**
     * Changes only through setLoadComplete.
     */
    private boolean isLoadComplete;

    public boolean isLoadComplete() {
        return isLoadComplete;
    }

    public void setLoadComplete(boolean loadComplete) {
        isLoadComplete = loadComplete;
    }

    private SoundPool soundPool; // 音频池

    public SoundPlayer(Context context) {
        this(context, null);
    }

    public SoundPlayer(Context context, SoundPool.OnLoadCompleteListener listener) {
        this.context = context;
        soundPool = new SoundPool(MAX_SREAMS, AudioManager.STREAM_MUSIC,0);
        BEGIN = soundPool.load(context, R.raw.begin, 1);
        END = soundPool.load(context, R.raw.end, 1);
        TIME = soundPool.load(context, R.raw.time, 1);
        // The optional listener is told as each clip finishes loading. A clip played before then
        // does not sound.
        soundPool.setOnLoadCompleteListener(listener);
    }

    // 添加音频文件
    public void load(int rawId) {
        loadedSounds.put(rawId, soundPool.load(context, rawId, 1));
    }

    // 卸载音频
    public void unload(int rawId) {
        // Falls back to rawId itself as the sound id when it was never loaded through load.
        int soundId = loadedSounds.get(rawId, rawId);
        loadedSounds.delete(rawId);
        soundPool.unload(soundId);
    }

    public void playBegin() {
        play(BEGIN);
    }

    public void playEnd() {
        play(END);
    }

    public void playTime() {
        play(TIME);
    }

    /**
     * @param soundID
     *            音频id
     * @param leftVolume
     *            左音量
     * @param rightVolume
     *            右音量
     * @param priority
     *            优先级
     * @param loop
     *            循环,0表示不循环,-1表示永远循环,其他表示播放次数
     * @param rate
     *            播放的频率,1为正常频率
     */
    public int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        // Returns the stream id, which stop, pausea and resume expect, rather than the sound id.
        return soundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
    }

    /**
     * 播放音频,默认左右声道音量值为1,优先级为0,不循环,频率为1
     * @param soundID 音频的id
     * @return 返回播放流id
     */
    public int play(int soundID) {
        return play(soundID, 1, 1, 0, 0, 1f);
    }

    /**
     * 循环播放
     * @param soundID 音频的id
     */
    public int loopPlay(int soundID) {
        // loop -1 repeats until stop is called with the returned stream id.
        return play(soundID, 1, 1, 0, -1, 1f);
    }

    /**
     * 停止播放
     * @param soundID 音频的id
     */
    public void stop(int soundID) {
        soundPool.stop(soundID);
    }

    /**
     * 暂停播放某个音频
     * @param soundID 音频的id
     */
    public void pausea(int soundID) {
        soundPool.pause(soundID);
    }

    /**
     * 恢复播放某个音频
     * @param soundID 音频的id
     */
    public void resume(int soundID) {
        soundPool.resume(soundID);
    }

    /**
     * 全部暂停
     */
    public void pauseAll() {
        soundPool.autoPause();
    }

    /**
     * 全部恢复
     */
    public void resumeAll() {
        soundPool.autoResume();
    }

    // 释放资源
    public void release() {
        // The null check makes a second release call do nothing.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
