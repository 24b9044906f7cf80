/*
 * Shared playback controller, reached through a holder singleton, that plays a list of listening
 * records, each split into audio segments, on one IPlayer. The public play calls choose a record
 * and segment on the caller's thread and notify listeners on the main thread. They then post media
 * loading to a dedicated background looper. When the player reports the end of a segment, the
 * listener moves to the next segment; after the last segment it hands over to next(), which
 * applies the play mode. Each posted load also saves the position locally and reports it to the
 * server, and records with vipType 2 pass through a pay gate first.
 */
package com.renberia.watch.activity.radioplay.old;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.speech.utils.LogUtil;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.SPUtils;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.google.android.exoplayer2.util.Log;
import com.renberia.watch.App;
import com.renberia.watch.activity.radioplay.play.player.IPlayer;
import com.renberia.watch.activity.radioplay.play.player.Player;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.radio.UserListeningRecord;
import com.renberia.watch.bean.radio.WorkAudio;
import com.renberia.watch.utils.ActivityCallbackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放控制类
 */
@Deprecated
public class RadioPlayManger {

    private static final String TAG = "RadioPlayManger";
    /**
     * 播放状态
     *
     */
    @Deprecated
    public enum PlayState {
        /**
         * 播放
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
     * 播放模式
     *
     */
    public enum PlayModel {
        /**
         * 单个播放
         */
        Single,
        /**
         * 列表循环
         */
        List,
        /**
         * 单曲一次
         */
        SINGLE_ONCE
    }


    /**
     * Written only by setEnergy, which forces it to true while isVIP is set.
     */
    private boolean isEnergy = true;

    /**
     * 播放状态
     */
    private volatile PlayState mPlayState = PlayState.STOP;

    /**
     * 播放模式
     */
    protected PlayModel mPlayModel = PlayModel.List;

    /**
     * 当前播放的数据，索引，播放地址
     */
    private UserListeningRecord currentRadioBean;

    /**
     * -1 means no record is selected; release() restores it, and play(int) does nothing when asked
     * for the index already held here.
     */
    private int currentIndex = -1;

    /**
     * Segment currently chosen for the player; posted runnables and section callbacks read it when
     * they run, so a later reassignment changes what they see.
     */
    private WorkAudio mWorkAudio;

    /**
     * Starts false; in this class it is set only by the pay callback in checkPlayPermission.
     */
    boolean isVIP = false;

    /**
     * 播放线程
     */
    protected final Handler mPlayHandler;

    /**
     * Main-thread handler; every listener callback and the one-second progress loop run on it.
     */
    private final Handler mHandler;


    /**
     * 播放数据列表
     */
    private final List<UserListeningRecord> mUserListeningRecords = new ArrayList<>();
    /**
     * 播放状态变化监听列表
     */
    private final List<OnPlayStateChangeListener> mOnPlayStateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 当前播放的地址
     */
    private int currentPlayUrlIndex = 0;

    /**
     * 播放控制器
     */
    private final IPlayer mPlayer;

    /**
     * Counts play() calls made while no record is current; a successful start resets it to 0.
     */
    int errorCount = 0;

    /**
     * Media loading runs on its own looper thread so that setMediaSource and prepare stay off the
     * caller's thread.
     */
    RadioPlayManger() {
        HandlerThread playTaskThread = new HandlerThread("playTask");
        playTaskThread.start();
        mPlayHandler = new Handler(playTaskThread.getLooper());
        mHandler = new Handler(Looper.getMainLooper());
        mPlayer = new Player();
        //读取本地配置
        String sModel = SPUtils.getInstance().getString("playModel", PlayModel.List.name());
        // Only a saved Single is restored; any other stored name, SINGLE_ONCE included, falls back
        // to List.
        if (sModel.equals(PlayModel.Single.name())) {
            mPlayModel = PlayModel.Single;
        } else {
            mPlayModel = PlayModel.List;
        }

        initListener();
        queryVIPState();
        // Raises the ExoPlayer library's static log threshold to warnings.
        Log.setLogLevel(Log.LOG_LEVEL_WARNING);
    }


    /**
     * The instance is built when the holder class is first loaded; the subclass has its own
     * holder, so the two instances are separate players.
     */
    public static RadioPlayManger getInstance() {
        return RadioPlayMangerHolder.INSTANCE;
    }

    //todo 需要防止，在页面销毁后一段时间，回调方法再被调用，可能导致程序崩溃

    /**
     * 初始化控制器
     */
    private void initListener() {
        // Maps ExoPlayer playback states onto PlayState; STATE_IDLE leaves the current state
        // unchanged.
        mPlayer.addListener(new com.google.android.exoplayer2.Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                com.google.android.exoplayer2.Player.Listener.super.onPlaybackStateChanged(playbackState);
                LogUtil.i(TAG, "playbackState：" + playbackState);
                switch (playbackState) {
                    case com.google.android.exoplayer2.Player.STATE_IDLE:
                        //ExoPlayer已停止或发生错误
                        LogUtil.i(TAG, "空闲中");
                        break;
                    case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                        LogUtil.i(TAG, "缓冲中");
                        mPlayState = PlayState.BUFFING;
                        break;
                    case com.google.android.exoplayer2.Player.STATE_READY:
                        LogUtil.i(TAG, "准备好");
                        mPlayState = PlayState.PLAYING;
                        break;
                    case com.google.android.exoplayer2.Player.STATE_ENDED:
                        LogUtil.i(TAG, "播放完毕");
                        //结束当前播放
                        if (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PLAY) {
                            // Advances only while playback was running, so an ENDED report after
                            // pause or stop does not start the next segment.
                            try {
                                nextCurrentPlayUrl();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // COMPLETE overwrites any state the advance set synchronously, for example
                        // STOP from stop() in SINGLE_ONCE mode; a later READY report sets PLAYING
                        // again.
                        mPlayState = PlayState.COMPLETE;
                        break;
                }
                // COMPLETE is not broadcast here; listeners hear COMPLETE only from next() at the
                // end of the list.
                if (mPlayState != PlayState.COMPLETE) {
                    for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                        if (listener != null) {
                            // The lambda reads mPlayState when it runs on the main thread, not
                            // when it is posted, so listeners may see a later state.
                            mHandler.post(() -> listener.onPlayStateChange(mPlayState));
                        }
                    }
                }
                // Sends one progress update, and restarts the one-second loop only when the state
                // is PLAYING.
                updateProgress();
            }

        });
    }


    /**
     * 设置播放模式
     *
     * @param playModel
     */
    public void setPlayModel(PlayModel playModel) {
        // Persists the mode name under the key playModel; after a restart only Single comes back,
        // because the constructor maps every other name to List.
        this.mPlayModel = playModel;
        SPUtils.getInstance().put("playModel", playModel.name());
    }

    public PlayModel getPlayModel() {
        return mPlayModel;
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    public boolean isPlaying() {
        return mPlayState == PlayState.PLAYING || mPlayState == PlayState.PLAY || mPlayState == PlayState.BUFFING;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentPlayUrlIndex() {
        return currentPlayUrlIndex;
    }

    public long getPlayProgress() {
        // Whole seconds, truncated: a position of 2999 ms gives 2.
        return mPlayer.getCurrentPosition() / 1000;
    }

    public UserListeningRecord getCurrentRadioBean() {
        return currentRadioBean;
    }

    public WorkAudio getWorkAudio() {
        return mWorkAudio;
    }

    public List<UserListeningRecord> getPlayListData() {
        // Returns the internal list itself, so a caller's edits change what play and next index
        // into.
        return mUserListeningRecords;
    }

    /**
     * 设置播放列表
     *
     * @param workList
     */
    public void setPlayList(List<UserListeningRecord> workList) {
        setPlayList(workList, false);
    }

    /**
     * 设置播放列表
     *
     * @param workList
     * @param autoPlay
     */
    public void setPlayList(List<UserListeningRecord> workList, boolean autoPlay) {
        // A null or empty list is ignored and the old list stays; without autoPlay, the current
        // index and record are left as they were.
        if (workList != null && !workList.isEmpty()) {

            mUserListeningRecords.clear();
            mUserListeningRecords.addAll(workList);
            if (autoPlay) {
                currentIndex = 0;
                // recovery true resumes the first record at its saved segment instead of its first
                // segment.
                play(0, true);
            }
        }
    }

    /**
     * 增加播放状态改变监听器
     *
     * @param listener
     */
    public void addOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        // Duplicates are skipped; the copy-on-write list lets the notification loops iterate while
        // listeners are added or removed.
        if (!mOnPlayStateChangeListeners.contains(listener)) {
            mOnPlayStateChangeListeners.add(listener);
        }
    }

    /**
     * 删除播放状态监听
     *
     * @param listener
     */
    public void removeOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListeners.remove(listener);
    }


    public void setEnergy(boolean energy) {
        if (isVIP) {
            isEnergy = true;
        } else {
            isEnergy = energy;
        }
    }



    /**
     * 播放指定索引
     *
     * @param index
     */
    public void play(int index) {
        // Asking for the current index does nothing, so this cannot restart a record; play(index,
        // false) can.
        if (currentIndex == index) {
            return;
        }
        LogUtils.i(TAG, "currentIndex:" + index + " data size :" + mUserListeningRecords.size());
        play(index, false);
    }


    /**
     * 设置播放列表进行播放
     *
     * @param index
     */
    public void play(int index, boolean recovery) {
        if (mUserListeningRecords.size() == 0) {
            LogUtil.i(TAG, "暂无播放数据");
            return;
        }
        // Only indexes at or past the end are checked here; such an index stops playback instead
        // of wrapping to the start.
        if (index >= mUserListeningRecords.size()) {
            stop();
            LogUtil.i(TAG, "播放数据异常");
            return;
        }
        // recovery is passed on so that the record's saved segment can be chosen instead of the
        // first one.
        currentIndex = index;
        play(mUserListeningRecords.get(index), recovery);
    }

    /**
     * Jumps to a given record, segment index and position in seconds without sorting segments or
     * changing record status; progress 90 seeks to 90000 ms once play() has started.
     */
    public void play(final int playIndex, final int playUrlIndex, long progress) {

        LogUtil.i(TAG, "指定播放位置：" + playIndex + "  " + playUrlIndex + "  " + progress);
        if (mUserListeningRecords.size() == 0) {
            LogUtil.i(TAG, "暂无播放数据");
            return;
        }
        if (playIndex >= mUserListeningRecords.size()) {
            stop();
            LogUtil.i(TAG, "播放数据异常");
            return;
        }
        try {
            currentIndex = playIndex;
            currentPlayUrlIndex = playUrlIndex;
            currentRadioBean = mUserListeningRecords.get(playIndex);

            final List<WorkAudio> audios = currentRadioBean.getAudios();
            // An out-of-range segment index throws here, and the catch below restarts the record
            // from its first segment.
            mWorkAudio = audios.get(playUrlIndex);

            for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                if (listener != null) {
                    mHandler.post(() -> listener.onPlayDataChange(currentRadioBean, playIndex));
                }
            }
            for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                if (listener != null) {
                    // This callback passes the segment's list index, while the other section
                    // callbacks pass the segment number.
                    mHandler.post(() -> listener.onAudioSectionChange(playUrlIndex, mWorkAudio.getBgImg()));
                }
            }
            // Load, report, start and seek run in this order on the play thread, so the seek
            // applies to the newly prepared source.
            mPlayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPlayer.setMediaSource(mWorkAudio.getUrl());
                        mPlayer.prepare();
                        updatePlayRecodeToService();
                        play();
                        mPlayer.seekTo(progress * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "指定播放位置 播放异常");
            //currentIndex 已等于 playIndex，直接从该条目开头播放
            play(playIndex, false);
        }


    }


    /**
     * 播放当前index数据
     *
     * @param entity
     * @param recovery
     */
    private void play(UserListeningRecord entity, boolean recovery) {
        // Marks the previous record with status 2 and the new one with status 3, stops the player
        // synchronously, then chooses a segment and posts the load.
        LogUtil.i(TAG, "设置播放:" + entity);
        if (entity == null) {
            return;
        }
        //停止播放，恢复状态
        if (currentRadioBean != null) {
            currentRadioBean.setStatus(2);
        }


        currentRadioBean = entity;
        currentRadioBean.setStatus(3);

        mPlayer.stop();
        try {

            for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                if (listener != null) {
                    mHandler.post(() -> listener.onPlayDataChange(currentRadioBean, currentIndex));
                }
            }

            List<WorkAudio> playUrl = currentRadioBean.getAudios();
            if (recovery) {
                // Sorts the record's own audio list in place by segment number, then looks for the
                // saved segment; segments 3, 1, 2 with curSegment 2 become 1, 2, 3 and give index
                // 1.
                Collections.sort(playUrl, (o1, o2) -> Integer.compare(o1.getSegment(), o2.getSegment()));
                LogUtil.i(TAG, "playUrl:" + playUrl);
                for (int i = 0; i < playUrl.size(); i++) {
                    if (playUrl.get(i).getSegment() == currentRadioBean.getCurSegment()) {
                        currentPlayUrlIndex = i;
                        break;
                    }
                }
                //判断是否全听完的问题
                if (currentPlayUrlIndex >= playUrl.size()) {
                    // When no segment matched, the index keeps its earlier value; this guard
                    // resets it to 0 only when that value is past the end.
                    currentPlayUrlIndex = 0;
                }
            } else {
                currentPlayUrlIndex = 0;
            }
            // An empty audio list throws here, and the catch stops playback.
            mWorkAudio = playUrl.get(currentPlayUrlIndex);
            for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                if (listener != null) {
                    try {
                        mHandler.post(() -> listener.onAudioSectionChange(mWorkAudio.getSegment(), mWorkAudio.getBgImg()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after this method returns and reads mWorkAudio at that moment, so a newer
            // selection made in between is the one loaded.
            mPlayHandler.post(() -> {
                try {
                    mPlayer.setMediaSource(mWorkAudio.getUrl());
                    mPlayer.prepare();
                    updatePlayRecodeToService();
                    play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            stop();
            LogUtil.i(TAG, "播放地址异常");
        }
    }


    /**
     * 播放当前数据，判断权限
     *
     */
    public void play() {
        // Starts or resumes the current record after checking that it has audio and passes the VIP
        // gate; each posted load ends by calling it.
        if (currentRadioBean == null) {
            // Retries from index 0 while no record is current; errorCount++ < 3 lets the counts 0,
            // 1 and 2 retry, so the fourth call in a row only logs.
            if(errorCount++ < 3){
                play(0);
            } else {
                LogUtil.i(TAG, "播放异常");
            }
            return;
        }
        List<WorkAudio> audios = currentRadioBean.getAudios();
        if (audios == null || audios.size() == 0) {
            App.showToast("播放数据为空");
            return;
        }

        if (!checkPlayPermission(currentRadioBean)) {
            //停止播放
            currentRadioBean.setStatus(1);
            stop();
            return;
        }

        LogUtil.i(TAG, "开始播放：" + currentRadioBean.getWorkName());
        // Resuming from PAUSE goes straight to PLAYING and restarts the progress loop below; a
        // fresh start reports PLAY and waits for READY before PLAYING is set.
        if (mPlayState == PlayState.PAUSE) {
            mPlayState = PlayState.PLAYING;
        } else {
            mPlayState = PlayState.PLAY;
        }
        for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
            if (listener != null) {
                mHandler.post(() -> listener.onPlayStateChange(mPlayState));
            }
        }

        //重新更新状态
        currentRadioBean.setStatus(3);
        mPlayer.play();
        if (mPlayState == PlayState.PLAYING) {
            updateProgress();
        }
        // Reset only after every check has passed, so repeated calls with no record keep counting.
        errorCount = 0;
    }

    /**
     * 下一首
     */
    public void next() {
        LogUtil.i(TAG, "下一首");
        // Advances by play mode: SINGLE_ONCE stops, Single restarts the current record from its
        // first segment, and List moves to the following record.
        if (mPlayModel == PlayModel.SINGLE_ONCE) {
            stop();
        } else if (mPlayModel == PlayModel.Single) {
            currentPlayUrlIndex = 0;
            play(currentIndex, false);
        } else {
            //判断是否时最后一条
            if (currentIndex + 1 >= mUserListeningRecords.size()) {
                //最后一条播放停止
                mPlayState = PlayState.COMPLETE;
                // At the last record the list does not wrap; the state becomes COMPLETE and is
                // broadcast, and the player itself is not stopped here.
                for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                    if (listener != null) {
                        mHandler.post(() -> listener.onPlayStateChange(mPlayState));
                    }
                }
            } else {
                // The index is advanced before play(record), so listeners get the new index with
                // the data change.
                currentIndex++;
                UserListeningRecord nextRecord = mUserListeningRecords.get(currentIndex);
                currentRadioBean.setStatus(2);
                play(nextRecord, false);
            }
        }
    }

    /**
     * Setting PAUSE first makes a later play() resume as PLAYING; the progress loop ends at its
     * next tick because the state is no longer PLAYING.
     */
    public void pause() {
        LogUtil.i(TAG, "暂停");
        mPlayState = PlayState.PAUSE;
        for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
            if (listener != null) {
                mHandler.post(() -> listener.onPlayStateChange(mPlayState));
            }
        }
        mPlayer.pause();
    }

    /**
     * Keeps the list, index and record; release() is what clears those.
     */
    public void stop() {
        LogUtil.i(TAG, "停止");
        mPlayState = PlayState.STOP;
        for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
            if (listener != null) {
                mHandler.post(() -> listener.onPlayStateChange(mPlayState));
            }
        }
        mPlayer.stop();
    }


    /**
     * 重置播放器
     */
    public void release() {
        // Clears the selection and the list, but does not stop the player, reset the segment index
        // or remove listeners.
        mWorkAudio = null;
        currentRadioBean = null;
        currentIndex = -1;
        mUserListeningRecords.clear();
    }

    /**
     * 刷新VIP状态
     */
    public void refreshSate() {
        // Queries only when the top activity reports a network connection.
        if (NetworkUtil.isConnected(ActivityUtils.getTopActivity())) {
            queryVIPState();
        }
    }

    /**
     * 判断播放权限
     *
     * @return
     */
    private boolean checkPlayPermission(UserListeningRecord record) {
        // Records with a vipType other than 2, and users with isVIP set, pass at once; otherwise
        // it starts the pay flow and returns false, and a successful payment sets isVIP and calls
        // play() again, which now passes.
        boolean checkPass = true;
        //是会员 或者不是VIP类型
        if (record.getVipType() == 2 && !isVIP) {
            checkPass = false;
            ActivityCallbackUtils.payVip(result -> {
                isVIP = result;
                if (result) {
                    //如果支付成功，继续播放
                    play();
                }
                //重新查询一遍
                queryVIPState();
            });
        }
        return checkPass;
    }


    /**
     * 拉取下一段
     */
    private void nextCurrentPlayUrl() {
        // Moves to the following segment of the current record, sorting by segment number first so
        // the index follows the same order used on entry; past the last segment it calls next().
        try {
            final List<WorkAudio> audios = currentRadioBean.getAudios();
            Collections.sort(audios, (o1, o2) -> Integer.compare(o1.getSegment(), o2.getSegment()));
            currentPlayUrlIndex++;
            if (currentPlayUrlIndex < audios.size()) {
                mWorkAudio = audios.get(currentPlayUrlIndex);
                for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                    if (listener != null) {
                        mHandler.post(() -> listener.onAudioSectionChange(mWorkAudio.getSegment(), mWorkAudio.getBgImg()));
                    }
                }
                final String url = mWorkAudio.getUrl();
                // A segment with an empty URL is still made current and announced, but nothing is
                // posted for it.
                if (!TextUtils.isEmpty(url)) {
                    mPlayHandler.post(() -> {
                        try {
                            mPlayer.setMediaSource(url);
                            mPlayer.prepare();
                            updatePlayRecodeToService();
                            play();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } else {
                next();
            }
        } catch (Exception e) {
            // A null current record or audio list ends up here, and nothing advances.
            e.printStackTrace();
        }
    }

    /**
     * 更新进度，1s更新一次
     */
    private void updateProgress() {

        // Removing the pending task first keeps a single one-second loop even when several paths
        // call this.
        mHandler.removeCallbacks(updateProgressTask);
        try {
            for (OnPlayStateChangeListener listener : mOnPlayStateChangeListeners) {
                if (listener != null) {
                    // The player reports milliseconds and listeners get whole seconds; both values
                    // are read on the main thread when the post runs.
                    mHandler.post(() -> listener.onProgress(mPlayer.getCurrentPosition() / 1000, mPlayer.getDuration() / 1000));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only PLAYING keeps the loop going; PLAY or BUFFING send one update and wait for READY to
        // call this again.
        if (mPlayState == PlayState.PLAYING) {
            mHandler.postDelayed(updateProgressTask, 1000);
        }
    }

    /**
     * One stored Runnable, so that removeCallbacks matches the same object the loop posted.
     */
    private final Runnable updateProgressTask = this::updateProgress;


    /**
     * 播放状态改变监听器
     */
    public interface OnPlayStateChangeListener {

        /**
         * 播放状态发生变化
         *
         * @param state
         */
        void onPlayStateChange(PlayState state);

        /**
         * 播放数据发生变化
         *
         * @param data
         * @param index
         */
        void onPlayDataChange(UserListeningRecord data, int index);

        /**
         * 分段改变
         *
         * @param index
         * @param url
         */
        void onAudioSectionChange(int index, String url);

        /**
         * 播放进度改变
         *
         * @param progress
         * @param total
         */
        void onProgress(long progress, long total);
    }


    /**
     * Class loading makes the INSTANCE creation happen once, on first use of this nested class.
     */
    public static class RadioPlayMangerHolder {
        private static final RadioPlayManger INSTANCE = new RadioPlayManger();
    }

    /**
     * Runs on the play thread for each loaded segment; it saves the record index under the
     * collection id and the segment number under collectionId + "Segment", then reports work id
     * and segment to the server, and the result is only logged.
     */
    private void updatePlayRecodeToService() {
        WatchAPI watchAPI = QiWuService.getInstance().getRequestAPI(WatchAPI.class);
        LogUtil.i(TAG, "上传播放记录到服务器：" + currentRadioBean.getWorkName() + "  " + mWorkAudio.getSegment());
        //保存当前播放的索引和分段
        SPUtils.getInstance().put(currentRadioBean.getCollectionId(), this.currentIndex);
        SPUtils.getInstance().put(currentRadioBean.getCollectionId() + "Segment", mWorkAudio.getSegment());
        watchAPI.reportListeningComplete(currentRadioBean.getWorkId(), mWorkAudio.getSegment() + "", new APICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtil.i(TAG, "上传成功");
            }

            @Override
            public void onError(ErrorInfo info) {
                LogUtil.i(TAG, "上传失败：" + info.getInfo());
            }
        });
    }

    private void queryVIPState() {

    }
}
