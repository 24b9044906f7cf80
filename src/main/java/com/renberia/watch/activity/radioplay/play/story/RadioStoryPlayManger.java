/*
 * Plays a series of radio-story works one after another on top of the inherited radio player, and
 * is reached through a lazily created shared instance. playStory picks a work from the list and
 * blocks paid works for users who have neither broadcast VIP nor energy, showing a purchase popup.
 * Otherwise it queries the work's start scene and hands the parsed detail to the inherited
 * playback. When a work ends, setEnd calls nextWork, which repeats, stops or advances according to
 * the play mode and informs registered listeners. The play mode, a per-series resume index and
 * per-work played flags are kept through SPUtils.
 */
package com.renberia.watch.activity.radioplay.play.story;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RadioStoryPlayManger extends RadioPlayMangerV2 {

    /**
     * Reads the flag that playStory's success callback writes under this prefix plus the work id,
     * so a work counts as played once its start scene has loaded.
     */
    public boolean isWorkHasPlay(WorkInfo info){
        boolean isWorkInfoPlay = SPUtils.getInstance().getBoolean("isWorkInfoPlay" + info.getId());
        LogUtil.i(TAG, "isWorkHasPlay:" + isWorkInfoPlay);
        return isWorkInfoPlay;
    }
    /**
     * INSTANCE is created when this holder class is first loaded, which getInstance triggers on
     * its first call.
     */
    public static class RadioStoryPlayMangerHolder {
        private static final RadioStoryPlayManger INSTANCE = new RadioStoryPlayManger();
    }
    private static final String TAG = "RadioStoryPlayManger";
    /**
     * List advances through playList, Single keeps replaying the same index, and SINGLE_ONCE stops
     * after one work; nextWork applies these.
     */
    public enum PlayModel{
        Single,List,SINGLE_ONCE;
    }

    /**
     * The constructor overwrites this with the saved mode, so List here only matches the fallback
     * name used there.
     */
    protected PlayModel mPlayModel = PlayModel.List;

    private List<WorkInfo> playList;

    /**
     * Kept free of duplicates by addOnPlayListListener, and notified in registration order from
     * playStory and nextWork.
     */
    private final List<OnPlayListListener> mOnPlayListListeners;

    private SeriesInfo mSeriesInfo;
    private WorkInfo mWorkInfo;
    /**
     * -1 means no work has been chosen; release resets it to this value.
     */
    private int currentWorkIndex = -1;

    public RadioStoryPlayManger() {
        // The stored text must be an enum constant name, as setPlayModel writes with name(); any
        // other text makes valueOf throw IllegalArgumentException.
        mPlayModel = PlayModel.valueOf(SPUtils.getInstance().getString("story_play_model", PlayModel.List.name()));
        mOnPlayListListeners = new ArrayList<>();
    }

    public interface OnPlayListListener {
        void onPlay(int position);
        void onPlayEnd();
    }

    public void addOnPlayListListener(OnPlayListListener listener) {
        // contains compares with equals, so registering the same listener twice leaves one entry
        // and one callback per event.
        if (!mOnPlayListListeners.contains(listener)) {
            mOnPlayListListeners.add(listener);
        }
    }

    public void removeOnPlayListListener(OnPlayListListener listener) {
        mOnPlayListListeners.remove(listener);
    }

    public PlayModel getPlayModel() {
        return this.mPlayModel;
    }

    public void setSeries(SeriesInfo seriesInfo) {
        this.mSeriesInfo = seriesInfo;
    }

    public SeriesInfo getSeriesInfo(){
        return mSeriesInfo;
    }

    public void setPLayList(List<WorkInfo> list) {
        LogUtil.i(TAG, "setPLayList:" + list.size());
        this.playList = list;
    }

    public List<WorkInfo> getPlayList() {
        return this.playList;
    }

    /**
     * The new mode takes effect at the next end of a work, since only nextWork acts on it.
     */
    public void setPlayModel(PlayModel playModel) {
        this.mPlayModel = playModel;
        // 保存播放模式
        SPUtils.getInstance().put("story_play_model", playModel.name());
    }

    public static RadioStoryPlayManger getInstance() {
        return RadioStoryPlayMangerHolder.INSTANCE;
    }

    public void startStory() {
        if (this.mSeriesInfo != null) {
            // Resumes the series at the index saved after its last successful scene query, e.g. 3
            // if the fourth work loaded last. Without a series the story starts at 0, and 0 is
            // also the default when nothing was saved.
            playStory(SPUtils.getInstance().getInt("StoryPlayIndex" + mSeriesInfo.getId(), 0));
        } else {
            playStory(0);
        }
    }

    public void playStory(int position) {
        // The index is stored before any check, so it changes even when the method returns early
        // or the position is out of range.
        currentWorkIndex = position;
        LogUtil.i(TAG, "playList:" + playList + "  position:" + position);
        // Nothing is announced or played while the inherited data type is none.
        if (currentDatatype == DataType.none) {
            return;
        }
        // Listeners receive the requested index before the list, the work and the access gate are
        // checked.
        for (OnPlayListListener listener : mOnPlayListListeners) {
            listener.onPlay(currentWorkIndex);
        }
        // For a list of 5, positions 0 to 4 pass this check, and position 5 only logs.
        if (playList != null && playList.size() > 0 && position < playList.size()) {
            mWorkInfo = playList.get(position);
            if (mWorkInfo == null) {
                return;
            }
            LogUtil.i(TAG, "纯广播剧--playStoryTT--非VIP用户: " + !VipHelper.INSTANCE.isBroadcastVIP());
            LogUtil.i(TAG, "纯广播剧--playStoryTT--vip作品: " + !"free".equals(mWorkInfo.getWorkVipType()));
            LogUtil.i(TAG, "纯广播剧--playStoryTT--剩余时间: " + (EnergyHelper.INSTANCE.getCurrentEnergy() <= 0));
            LogUtil.i(TAG, "纯广播剧--playStoryTT--已开启限制: " + !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch());
            LogUtil.i(TAG, "纯广播剧--playStoryTT--剩余时间: " + EnergyHelper.INSTANCE.getCurrentEnergy());
            // All four conditions must hold to block playback: the work is not free, the user
            // lacks broadcast VIP, energy is zero or below, and the always-allow switch is off. If
            // any one fails, playback goes ahead.
            if (!"free".equals(mWorkInfo.getWorkVipType())
                    && !VipHelper.INSTANCE.isBroadcastVIP()
                    && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0
                    && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
                LogUtil.i(TAG, "需要VIP3");
                pause();
                stop();
                new DefaultPopup(ActivityUtils.getTopActivity()
                        , EnergyHelper.INSTANCE.getAmountText()
                        , EnergyHelper.INSTANCE.getRuleText()
                        , "取消"
                        , "成为会员"
                        , new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean accept) {
                        if (accept) {
                            // On the phone build, a user who is not logged in must bind first and
                            // then pay. Each retry of playStory runs this gate again, so a user
                            // who still lacks access sees the popup again.
                            if (ResourceUtils.getBoolean(R.bool.isPhoneVersion)
                                    && !UserUtils.isLogin()) {
                                App.showToast("为了您的账号安全，请绑定后购买");
                                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean t) {
                                        if (t) {
                                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean paySuccess) {
                                                    playStory(position);
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                // On other builds, or for a logged-in user, payment starts
                                // directly and the story is retried only when payment succeeded.
                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean paySuccess) {
                                        if (paySuccess) {
                                            playStory(position);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                return;
            }
            final WorkInfo workInfo = mWorkInfo;
            QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryStartScene(mWorkInfo.getResourceId(), new APICallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The work and position are captured at call time. A response for a work that
                    // is no longer selected is ignored.
                    if (workInfo != mWorkInfo) {
                        return;
                    }
                    // The played flag and the resume index are saved only after a successful
                    // query, so after a failure startStory still resumes at the earlier index.
                    SPUtils.getInstance().put("isWorkInfoPlay" + workInfo.getId(), true);
                    if (mSeriesInfo != null) {
                        SPUtils.getInstance().put("StoryPlayIndex" + mSeriesInfo.getId(), position);
                    }
                    LogUtil.i(TAG, response);
                    WorkDetailBean workDetailBean = JsonConverter.fromJson(response, new TypeToken<WorkDetailBean>() {
                    }.getType());
                    // Mended: the work's VIP type was set only on RadioPlayMangerV2's instance (by
                    // OldRadioViewModel), never on this one, so play(int) took every story for paid.
                    setWorkVipType(workInfo.getWorkVipType());
                    setRadioData(workDetailBean, false);
                    startRadio();
                }

                @Override
                public void onError(ErrorInfo error) {
                    // Errors are only logged. There is no retry and no listener call, and
                    // mWorkInfo and currentWorkIndex keep the new work even though nothing plays.
                    LogUtil.i(TAG, "播放数据");

                }
            });
        }else{
            LogUtil.i(TAG, "播放数据有误");
        }
    }

    @Override
    protected void setEnd(String reason, boolean callback) {
        super.setEnd(reason, callback);
        // Every end reported by the inherited player leads to the next-work decision, after the
        // inherited end handling has run.
        nextWork();
    }

    @Override
    public void play() {
        // With no work chosen yet, the gate is skipped and the inherited play runs directly.
        if (mWorkInfo != null) {
            LogUtil.i(TAG, "纯广播剧--playTT--非VIP用户: " + !VipHelper.INSTANCE.isBroadcastVIP());
            LogUtil.i(TAG, "纯广播剧--playTT--vip作品: " + !"free".equals(mWorkInfo.getWorkVipType()));
            LogUtil.i(TAG, "纯广播剧--playTT--剩余时间: " + (EnergyHelper.INSTANCE.getCurrentEnergy() <= 0));
            LogUtil.i(TAG, "纯广播剧--playTT--已开启限制: " + !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch());
            LogUtil.i(TAG, "纯广播剧--playTT--剩余时间: " + EnergyHelper.INSTANCE.getCurrentEnergy());
            // This repeats the four-part gate from playStory, so resuming a paid work is also
            // blocked once energy runs out.
            if (!"free".equals(mWorkInfo.getWorkVipType())
                    && !VipHelper.INSTANCE.isBroadcastVIP()
                    && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0
                    && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
                LogUtil.i(TAG, "需要VIP2");
                // Unlike playStory, this only pauses, so the loaded work stays in place and play()
                // can resume it after payment.
                pause();
                new DefaultPopup(ActivityUtils.getTopActivity()
                        , EnergyHelper.INSTANCE.getAmountText()
                        , EnergyHelper.INSTANCE.getRuleText()
                        , "取消"
                        , "成为会员"
                        , new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean accept) {
                        if (accept) {
                            if (ResourceUtils.getBoolean(R.bool.isPhoneVersion)
                                    && !UserUtils.isLogin()) {
                                App.showToast("为了您的账号安全，请绑定后购买");
                                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean t) {
                                        if (t) {
                                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                @Override
                                                public void accept(Boolean paySuccess) {
                                                    play();
                                                }
                                            });
                                        }
                                    }
                                });
                            } else {
                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean paySuccess) {
                                        if (paySuccess) {
                                            play();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                return;
            }
        }
        super.play();
    }

    public int getCurrentWorkIndex() {
        return this.currentWorkIndex;
    }

    public WorkInfo getPlayWorkInfo() {
        return mWorkInfo;
    }

    /**
     * Decides what follows the end of a work from the play mode. For example, with 3 works in List
     * mode, index 0 leads to playStory(1) and index 2 leads to onPlayEnd.
     */
    private void nextWork() {
        // Single repeats the current index and never reaches onPlayEnd. SINGLE_ONCE stops after
        // the current work.
        if (mPlayModel == PlayModel.Single) {
            // Replays the same index through the inherited play(int) rather than through
            // playStory.
            play(currentWorkIndex);
            return;
        }
        if (mPlayModel == PlayModel.SINGLE_ONCE) {
            for (OnPlayListListener listener : mOnPlayListListeners) {
                listener.onPlayEnd();
            }
            return;
        }
        // A missing or empty list, as after release, starts nothing and notifies no listener.
        if (playList == null || playList.isEmpty()) return;
        if (currentWorkIndex < playList.size() - 1) {
            playStory(++currentWorkIndex);
        } else {
            LogUtil.i(TAG, "播放结束");
            for (OnPlayListListener listener : mOnPlayListListeners) {
                listener.onPlayEnd();
            }
        }
    }

    public String getBgImage() {
        // Returns an empty string when no record is loaded, so callers never receive null from
        // here.
        if (mRadioRecode != null) {
            return mRadioRecode.getBackgroundImage();
        }
        return "";
    }

    @Override
    public void release() {
        // The series, the current work, the play mode and the listeners survive release. Only the
        // list and the index are cleared, so playStory cannot pick a work until setPLayList
        // supplies a new list.
        super.release();
        this.playList = null;
        this.currentWorkIndex = -1;
    }
}
