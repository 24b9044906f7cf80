/*
 * Runs the voice chat screen for an interactive story: it starts a session from the intent extras,
 * records speech through a press-and-hold or tap button, sends the recognized text for
 * understanding, and shows and speaks the returned NPC lines in a chat list. mSessionListener
 * drives the UI at each session step. mOnInterceptListener catches payment-type results and
 * touch-mode speech before they reach the global listener. State shared across callbacks includes
 * the current plot number, the latest NPC line list used for replays, and an idle countdown that
 * can close the screen after three minutes without activity. Helpers handle scenes, progress and
 * endings, a timed answer countdown, VIP status and payment.
 */
package com.renberia.watch.activity.chat;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.chatapi.ChatMessage;
import com.dravavio.chatapi.Dialogue;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.qiwusession.SessionManager;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryInfo;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.LogUtils;
import com.dravavio.tool.utils.MapUtils;
import com.dravavio.tool.utils.NetworkUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.github.dfqin.grantor.PermissionsUtil;
import com.orhanobut.logger.Logger;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.SessionGlobal;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.WorksInfoActivity;
import com.renberia.watch.activity.chat.progress.ProgressHelper;
import com.renberia.watch.activity.chat.progress.WorkEndingBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.RecommendMsgBean;
import com.renberia.watch.bean.UpTimeBean;
import com.renberia.watch.helper.AsrTimeOutHelper;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.GameTimerHelper;
import com.renberia.watch.helper.RightMenuHelper;
import com.renberia.watch.helper.SceneControlHelper;
import com.renberia.watch.helper.TimeHandlerHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.popup.TestPop;
import com.renberia.watch.popup.TestPop2;
import com.renberia.watch.popup.TestPop3;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.SoundPlayer;
import com.renberia.watch.utils.SoundPoolUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.BulletScreenView;
import com.renberia.watch.wight.ProgressView;
import com.renberia.watch.wight.VoiceButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Intent extra :
 *      module(String)=1 | 2 ;1代表竞赛，2代表角色选择
 *      workName(String) :workName  开始播放指定作品
 *      startAsr(bool)=true  ：直接进入asr
 *
 */
public class ImmersiveExperienceChatActivity extends BaseActivity {

    public static String TAG = "ImmersiveExperienceChatActivity";

    public static final String MODULE = "module";
    /**
     * 竞赛
     */
    public static final String COMPETITIVE_MODULE = "1";
    /**
     * 角色选择
     */
    public static final String ROLE_MODULE = "2";
    /**
     * Boolean extra; when true and no workName is given, startChat opens recording directly, but
     * only outside touch mode and after the guide steps are passed.
     */
    public static final String START_ASR = "startAsr";

    /**
     * Idle countdown length in milliseconds (180000 ms = 3 minutes); each new user or NPC line
     * restarts it through startDownTimer, and its onFinish decides whether to close the screen.
     */
    private static final long MAX_DOWN_TIME = 180000L;

    @AutoFindViewId(id = R.id.vNpcAnima)
    private LottieAnimationView vNpcAnima;
    @AutoFindViewId(id = R.id.vDialogScreen)
    private View vDialogScreen;
    @AutoFindViewId(id = R.id.vDialogProgress)
    private View vDialogProgress;
    @AutoFindViewId(id = R.id.vRoot)
    private View vRoot;
    @AutoFindViewId(id = R.id.vImageScreen)
    private View vImageScreen;
    @AutoFindViewId(id = R.id.vProgress)
    private ProgressView vProgress;
    @AutoFindViewId(id = R.id.tvProgress)
    private TextView tvProgress;
    @AutoFindViewId(id = R.id.voiceButton)
    private VoiceButton voiceButton;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vVoiceParent)
    private View vVoiceParent;
    @AutoFindViewId(id = R.id.rvChat)
    private RecyclerView rvChat;
    @AutoFindViewId(id = R.id.vBulletScreen)
    private BulletScreenView vBulletScreen;
    @AutoFindViewId(id = R.id.topViewGroup)
    private ViewGroup topViewGroup;
    @AutoFindViewId(id = R.id.vViewGroup)
    private ViewGroup vViewGroup;
    @AutoFindViewId(id = R.id.ivTime)
    private ImageView ivTime;

    /**
     * Chat list adapter: onItemViewConvert picks the left binding (speaker name plus text) or the
     * right binding (user avatar plus text) by the holder's view type, matching the two layouts
     * returned below.
     */
    private final AbstractChatAdapter mChatAdapter = new AbstractChatAdapter() {
        @Override
        protected void onItemViewConvert(CommonViewHolder holder, Dialogue dialogue, int position) {
            if (holder.getViewType() == TYPE_HE) {
                setLeftChat(holder, dialogue, position);
            } else {
                setRightChat(holder, dialogue, position);
            }
        }

        private void setLeftChat(CommonViewHolder holder, Dialogue dialogue, int position) {
            TextView tvNpcName = (TextView) holder.getView(R.id.tvNpcName);
            TextView tvNpcChat = (TextView) holder.getView(R.id.tvNpcChat);
            tvNpcName.setText(dialogue.getSpeakerInfo());

            // Lines carrying either hand marker are passed through StringUtils.questionStringEnd
            // before display; other lines are shown unchanged.
            if (dialogue.getText().contains("☛") || dialogue.getText().contains("☚")) {
                tvNpcChat.setText(StringUtils.questionStringEnd(dialogue.getText()));
            } else {
                tvNpcChat.setText(dialogue.getText());
            }
        }

        private void setRightChat(CommonViewHolder holder, Dialogue dialogue, int position) {
            ImageView ivAvatar = (ImageView) holder.getView(R.id.ivAvatar);
            TextView tvTextRight = (TextView) holder.getView(R.id.tvTextRight);
            tvTextRight.setText(dialogue.getText());
            // The avatar is loaded again on every bind from the current user's avatar value.
            ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);
        }

        @Override
        protected Object getIItemView() {
            return R.layout.item_new_chat_right;
        }

        @Override
        protected Object getHeItemView() {
            return R.layout.item_new_chat_left;
        }
    };

    /**
     * NPC lines of the latest understanding result; onUnderstandResult replaces the whole content,
     * and clickDialogue replays from a chosen line to the end of this list.
     */
    private final CopyOnWriteArrayList<Dialogue> mNewNpcList = new CopyOnWriteArrayList<>();

    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();

    private SceneControlHelper mSceneControlHelper;//背景等显示管理
    private RightMenuHelper mRightMenuHelper;
    private final GameTimerHelper mGameTimerHelper = new GameTimerHelper(this);
    private TimeHandlerHelper mTimeHandlerHelper;
    private ProgressHelper mProgressHelper;
    /**
     * Plot number of the last plot path seen at the start of a reply; it is sent as the sid ASR
     * parameter and checked by testData, and keeps its default until a reply carries plot paths.
     */
    private String mPlotNum = "00-00";   //当前剧情编号
    private SoundPlayer mSoundPlayer;
    /**
     * Maps tick values of the answer countdown to digit images, 1000 to time9 down to 10000 to
     * time0; filled in onSupportCreate.
     */
    private HashMap<Integer, Integer> mTimeMap = new HashMap<>();
    private UiAnimaHelper mUiAnimaHelper;

    /**
     * Set true when NPC playback ends or a press starts recording, and false when a line begins to
     * play.
     */
    private boolean isPlayEnd;//是否npc聊天结束

    /**
     * Cleared the first time a countdown tick passes openPromptTone and never set back in this
     * class, so that condition can hold at most once per screen.
     */
    private boolean isPromptTone = true;//是否有提示音

    private AsrTimeOutHelper mAsrTimeOutHelper;

    private boolean isVIP;

    @Override
    public int getLayoutId() {
        return R.layout.activity_immersive_experience_chat;
    }

    /**
     * Order matters here: queued speech from the previous screen is stopped before startChat may
     * open a new session, and the helpers are built after initView. The answer countdown is capped
     * at 11000, one step past the largest mTimeMap key of 10000.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        mSoundPlayer = new SoundPlayer(this);
        UmengUtils.onEvent("view_page", UmengUtils.getMap("page_name", "对话页面"));
        switchScreenOn(true);
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        startChat();
        initView();
        mSceneControlHelper = new SceneControlHelper(this, vImageScreen);
        mSceneControlHelper.setImageScreen();
        mUiAnimaHelper = new UiAnimaHelper(this, vRoot, isRole());
        mUiAnimaHelper.showTopView();
        mRightMenuHelper = new RightMenuHelper(this, vVoiceParent, vBulletScreen, isRole());
        mTimeHandlerHelper = new TimeHandlerHelper(this);
        mTimeHandlerHelper.setMaxTime(11000); //问答模式 超时时间上限
        mTimeMap.put(1000, R.mipmap.time9);
        mTimeMap.put(2000, R.mipmap.time8);
        mTimeMap.put(3000, R.mipmap.time7);
        mTimeMap.put(4000, R.mipmap.time6);
        mTimeMap.put(5000, R.mipmap.time5);
        mTimeMap.put(6000, R.mipmap.time4);
        mTimeMap.put(7000, R.mipmap.time3);
        mTimeMap.put(8000, R.mipmap.time2);
        mTimeMap.put(9000, R.mipmap.time1);
        mTimeMap.put(10000, R.mipmap.time0);
    }

    /**
     * Sets up the chat list, the periodic time report and the ASR timeout handling.
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest lines at the bottom of the list while content is
        // shorter than the screen.
        layoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(layoutManager);
        // Disabling split motion events stops touches on two list children from being dispatched
        // at the same time.
        rvChat.setMotionEventSplittingEnabled(false);
        rvChat.setAdapter(mChatAdapter);

        // Each time report from the game timer is uploaded through upTime.
        mGameTimerHelper.start(new GameTimerHelper.CallBack() {
            @Override
            public void onUpTime(int upTime) {
                upTime(upTime);
            }
        });

        mAsrTimeOutHelper = new AsrTimeOutHelper(ImmersiveExperienceChatActivity.this);
        // On ASR timeout recording is stopped right away, while the button reset is posted so it
        // runs on the view's thread.
        mAsrTimeOutHelper.addCallBack(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean voiceOut) {
                QiWuVoice.getInstance().getASREngine().stop();
                voiceButton.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceButton.beginIdle();
                    }
                });
            }
        });

    }

    /**
     * Uploads the reported time value; on success the energy value is queried again with its
     * result ignored, and on error only a debug log is written.
     */
    private void upTime(int upTime) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataTime(upTime, new APICallback<UpTimeBean>() {
            @Override
            public void onSuccess(UpTimeBean bean) {
                EnergyHelper.INSTANCE.queryEnergy(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, errorInfo.toString());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so startChat, isRole and pay read the extras of the new intent
        // instead of those of the intent that created the screen.
        setIntent(intent);
        startChat();
    }

    @Override
    protected void initListener() {
        super.initListener();
        mUiAnimaHelper.setUiAnimaListener(new UiAnimaHelper.UiAnimaListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onReset() {
                // Confirming the restart clears the chat list, opens a new session with the
                // restart phrase and stops the answer countdown if ivTime's tag marks it running;
                // declining leaves everything as it is.
                new DefaultPopup(ImmersiveExperienceChatActivity.this, "重新开始", "是否要重新开始？", new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean autoNext) {
                        if (autoNext) {
                            mChatAdapter.setItemList(new ArrayList<>());
                            SessionManager.getInstance().beginSessionWithNLU("重新开始", mSessionListener, mOnInterceptListener);
                            //重新开始后，答题模式下的定时器都直接停掉。
                            Boolean isTime = (Boolean) ivTime.getTag();
                            if (isTime != null && isTime) {
                                ivTime.setVisibility(View.GONE);
                                mTimeHandlerHelper.end();
                                mTimeHandlerHelper.resetTime();
                                mTimeHandlerHelper.destroy();
                            }
                        }
                    }
                });
            }

            @Override
            public void onCenterView() {
                // Tapping the centre only acts while a line is shown, by forwarding to the
                // dialogue view's click handler bound in setNowNpcData.
                if (voiceButton.isDialogueStatus()) {
                    voiceButton.getViewDialogue().performClick();
                }
            }
        });

        voiceButton.setVoiceStatusListener(new VoiceButton.VoiceStatusListener() {
            @Override
            public void onEndDialogue() {
                mUiAnimaHelper.showBottomView();
            }

            @Override
            public void onBeginDialogue() {
                mUiAnimaHelper.hideBottomView();
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the work's info page unless the title is empty or equals the app name,
                // which is treated as no work.
                String workName = tvTitle.getText().toString().trim();
                if (TextUtils.isEmpty(workName) || ResourceUtils.getString(R.string.app_name).equals(workName)){
                    return;
                }
                ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", workName).putBoolean("nextWork", true).build(), WorksInfoActivity.class);
            }
        });

        // Tapping the recording or partial-text view ends recording early: the end sound plays,
        // the button switches to thinking, and the ASR engine submits what it has heard.
        voiceButton.getViewAsr().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击球球的交互
                mSoundPlayer.playEnd();
                voiceButton.beginThink();
                QiWuVoice.getInstance().getASREngine().sub();
            }
        });
        voiceButton.getViewPartial().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击球球的交互
                mSoundPlayer.playEnd();
                voiceButton.beginThink();
                QiWuVoice.getInstance().getASREngine().sub();
            }
        });
        // A 500 ms click hook is applied to the ASR view only; the partial-text view gets no hook
        // here.
        FastClickUtils.hookViewClick(voiceButton.getViewAsr(), 500);
        setAsrButtonMode();
    }

    /**
     * Registers the press-and-hold behaviour on vViewGroup; sub and cancel call this again when
     * asked to reset, which registers a fresh listener.
     */
    private void setAsrButtonMode() {
        voiceButton.setTouchModelListener(vViewGroup, new VoiceButton.TouchModelListener() {
            @Override
            public void start() {
                // Without the record permission a permission check is started and this press
                // returns without recording.
                String[] perms = {"android.permission.RECORD_AUDIO"};
                if (!PermissionsUtil.hasPermission(ImmersiveExperienceChatActivity.this.getContext(), perms)) {
                    App.getInstance().checkRecordAudioPermissions(null);
                    return;
                }
                if (isFastClick(300)) {
                    return;
                }
                vNpcAnima.post(new Runnable() {
                    @Override
                    public void run() {
                        vNpcAnima.pauseAnimation();
                    }
                });
                // 点击球球的交互
                isPlayEnd = true;
                // startAsr still runs its own network and permission checks before opening the ASR
                // session.
                startAsr();
            }

            @Override
            public void sub(boolean isReset) {
                // Releasing submits the recording only while the button is still in ASR state, so
                // a release after recording already ended leaves the engine alone.
                if (voiceButton.isAsrStatus()) {
                    mSoundPlayer.playEnd();
                    voiceButton.beginThink();
                    if (QiWuVoice.getInstance() != null && QiWuVoice.getInstance().getASREngine() != null) {
                        QiWuVoice.getInstance().getASREngine().sub();
                    }
                }
                if (isReset) {
                    setAsrButtonMode();
                }
            }

            // Cancel still submits the recording but sets the cancel flag; the touch-mode branch
            // of mOnInterceptListener sees the flag, drops the result, returns to idle and clears
            // the flag.
            @Override
            public void cancel(boolean isReset) {
                //长按取消
                if (voiceButton.isAsrStatus()) {
                    voiceButton.beginThink();
                    QiWuVoice.getInstance().getASREngine().sub();
                }
                voiceButton.setAsrCancel(true);
                if (isReset) {
                    setAsrButtonMode();
                }
            }
        });
    }

    /**
     * Starts a session from intent extras: a workName containing the restart phrase clears the
     * chat and restarts, any other workName is sent as a play request, and otherwise startAsr=true
     * opens recording. Example: workName X becomes the NLU text "我要玩X". Without matching extras
     * nothing starts.
     */
    private void startChat() {

        Bundle extras = getIntent().getExtras();
        if (extras != null && !TextUtils.isEmpty(extras.getString("workName"))) {
            String extra = extras.getString("workName");
            if (extra.contains("重新开始")) {
                if (mChatAdapter != null) mChatAdapter.setItemList(new ArrayList<>());
                SessionManager.getInstance().beginSessionWithNLU("重新开始", mSessionListener, mOnInterceptListener);
            } else {
                SessionManager.getInstance().beginSessionWithNLU("我要玩" + extra, mSessionListener, mOnInterceptListener);
            }

        } else if (extras != null && extras.getBoolean(START_ASR)) {
            //触屏模式下不直接进入asr
            if (voiceButton.isTouchMode()) {
                voiceButton.beginIdle();
            } else if (SPUtils.getInstance().getInt("guideSteps", 1) > 4) {
                // Outside touch mode recording starts only when the stored guideSteps value is
                // above 4; with nothing stored the default 1 keeps it off.
                startAsr();
            }
        }
    }

    /**
     * Stops the idle countdown and any understanding in progress, and sets the one-shot NLU extras
     * with new_session true for the next request.
     */
    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        mCountDownTimerHelper.destroy();
        QiWuVoice.getInstance().getQiWuNLUEngine().stop();
        SessionManager.getInstance().setOneshotNLUExtras(MapUtils.newHashMap(new Pair("new_session", true)));
        DispatchManager.getInstance().getCampaignPageSetting("2", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
            }
        });
        // Requests the campaign page setting with its result ignored and sends the local upData
        // broadcast.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("upData"));
        mSoundPlayer.release();
        // The screen-on flag is restored only when topViewGroup's tag is a Boolean false; a
        // missing tag leaves it unchanged.
        Boolean isContinue = (Boolean) topViewGroup.getTag();
        if (isContinue != null && !isContinue) {
            App.getInstance().setScreenOn(true);
        }
    }

    /**
     * Leaving the screen stops speech playback, aborts an active recording with its timeout and
     * resets the button, stops the idle countdown and pauses the button animation; onResume
     * restarts none of these and only refreshes VIP status.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        if (voiceButton.isAsrStatus()) {
            QiWuVoice.getInstance().getASREngine().stop();
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            voiceButton.beginIdle();
        }
        stopDownTimer();
        voiceButton.animaPause();
    }

    /**
     * 判断是否是vip  在恢复的时候判断
     */
    @Override
    public void onResume() {
        super.onResume();
        queryUserStatus();
    }

    /**
     * The response is JSON whose vip field is read as a long; any value above zero counts as VIP,
     * and a missing field reads as 0 through optLong. The flag and both views are updated in a
     * task posted to the root view. An empty response or a parse error leaves the previous isVIP
     * value in place.
     */
    private void queryUserStatus() {
        //判断用户是否是VIP
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserStatus(new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        long vipDeadLine = jsonObject.optLong("vip");
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (vipDeadLine > 0) {
                                    isVIP = true;
                                } else {
                                    isVIP = false;
                                }
                                if (mRightMenuHelper != null) mRightMenuHelper.setVip(isVIP);
                                voiceButton.setVip(isVIP);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    }


                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Destroys any running countdown before starting the new one, so repeated calls reset the
     * timer instead of stacking timers.
     */
    private void startDownTimer(long downTime) {
        mCountDownTimerHelper.destroy();
        mCountDownTimerHelper.start(downTime, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // onTick only clears isPromptTone, once openPromptTone holds and the screen is not
                // finishing.
                if (openPromptTone(millisUntilFinished)) {
                    if (!isFinishing()) {
                        isPromptTone = false;
                    }
                }
            }

            // At the end: in touch mode the screen closes if the button is idle or at the end of a
            // dialogue, and otherwise nothing more happens; outside touch mode it closes when idle
            // and otherwise restarts the full countdown. Example: still recording after 180000 ms
            // outside touch mode starts another 180000 ms wait.
            @Override
            public void onFinish() {
                if (voiceButton.isTouchMode()) {
                    if (voiceButton.isIdleStatus() || voiceButton.isEndDialogue()) {
                        finish();
                    }
                } else if (voiceButton.isIdleStatus()) {
                    finish();
                } else {
                    startDownTimer(downTime);
                }
            }
        });

    }

    private void stopDownTimer() {
        mCountDownTimerHelper.destroy();
    }

    /**
     * True when the isPromptTone resource is enabled, under 120000 ms (2 minutes) remain, the
     * button is idle and the flag is still set. With the 180000 ms countdown this first becomes
     * possible 60000 ms after a reset.
     */
    private boolean openPromptTone(long millisUntilFinished) {
        return ResourceUtils.getBoolean(R.bool.isPromptTone) && millisUntilFinished < 60000 * 2 && voiceButton.isIdleStatus() && isPromptTone;
    }

    /**
     * Session step callbacks: recognition updates the voice button and the ASR timeout,
     * understanding swaps in new works and NPC lines, and playback adds each line to the chat and
     * scene.
     */
    private final SessionManager.SimpleSessionListener mSessionListener = new SessionManager.SimpleSessionListener() {
        @Override
        public void onRecognizeBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            LogUtils.i(TAG, "onRecognizeBegin: beginAsr");
            // Each recognition start and each partial result restart the ASR timeout, so it only
            // fires after a stretch with no new partials.
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.resetAsrTimeOut();
            }
            voiceButton.beginAsr();
        }

        // The raw volume is multiplied by 4 before it reaches the button, so 10 becomes 40.
        @Override
        public void onVolumeChanged(int volume) {
            //按钮随音量放大
            voiceButton.onVolumeChanged(volume * 4);
        }

        @Override
        public void onRecognizePartial(String partialResult) {
            super.onRecognizePartial(partialResult);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.resetAsrTimeOut();
            }
            voiceButton.setPartialText(partialResult);
        }

        @Override
        public void onRecognizeResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, String result) {
            // result 最终识别语音文本
            LogUtils.i(TAG, "onRecognizeResult: " + result);
            voiceButton.setTextResult(result);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            // The final text is added as a user line to both scene and chat list, and the idle
            // countdown restarts.
            Dialogue dialogue = new Dialogue();
            dialogue.setText(result);
            dialogue.setSpeakerType(Dialogue.SPEAKER_TYPE_USER);
            dialogue.setSpeakerInfo(".mine");

            mSceneControlHelper.addAsrDialogue(dialogue);
            mChatAdapter.addHeDialogue(dialogue);
            startDownTimer(MAX_DOWN_TIME);
        }

        @Override
        public void onRecognizeError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ErrorInfo errorInfo) {
            LogUtils.i(TAG, "onRecognizeError: " + errorInfo);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            voiceButton.beginIdle();
        }

        @Override
        public void onRecognizeIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            // 在ASR服务端结果返回时被调用
            LogUtils.i(TAG, "onRecognizeIntercept: beginIdle");
            if (mAsrTimeOutHelper != null) {
                //停止倒计时
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            // In touch mode the button is left as it is, because the touch-mode branches of
            // mOnInterceptListener handle that result.
            if (!voiceButton.isTouchMode()) {
                voiceButton.beginIdle();
            }
        }


        @Override
        public void onUnderstandBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            // 此处应该播放“思考”动画等
            LogUtils.i(TAG, "onUnderstandBegin: beginThink");
            voiceButton.beginThink();
        }

        @Override
        public void onUnderstandResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ChatMessage message) {
            LogUtils.i(TAG, "onUnderstandResult: beginIdle");
            //如果倒计时文字还是显示的，那就隐藏啊！
            Boolean isTime = (Boolean) ivTime.getTag();
            // A running answer countdown, marked by ivTime's tag being true, is stopped on any
            // understanding result.
            if (isTime != null && isTime) {
                ivTime.setVisibility(View.GONE);
                mTimeHandlerHelper.end();
                mTimeHandlerHelper.resetTime();
                mTimeHandlerHelper.destroy();

            }

            ChatMsgBean chatMsgBean = MsgUtils.getChatMsgBean(message.getIntentData());
            // A new work is detected when the shown work name is non-empty, not "手表推荐", and
            // different from the current title; only then are the title, story info, scene, chat
            // list and progress helper reset.
            if (!TextUtils.isEmpty(chatMsgBean.getShowedWorkName()) && !"手表推荐".equals(chatMsgBean.getShowedWorkName()) && !tvTitle.getText().toString().trim().equals(chatMsgBean.getShowedWorkName())) {
                tvTitle.setText(chatMsgBean.getShowedWorkName());
                queryStoryInfo(chatMsgBean.getShowedWorkName());
                mSceneControlHelper.upData();
                mChatAdapter.setItemList(new ArrayList<>());
                mProgressHelper = new ProgressHelper(ImmersiveExperienceChatActivity.this, vDialogProgress, vProgress, tvProgress, chatMsgBean.getShowedWorkName());
                //故事开始埋点
                UmengUtils.onEvent("click_main_page_story", UmengUtils.getMap(" story_name", chatMsgBean.getShowedWorkName()));

            }
            // The reply's NPC lines replace mNewNpcList so clickDialogue can replay them later.
            List<Dialogue> npcList = message.getMessages();
            mNewNpcList.clear();
            mNewNpcList.addAll(npcList);
        }

        @Override
        public void onUnderstandError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, ErrorInfo errorInfo) {
            voiceButton.beginIdle();
            LogUtils.i(TAG, "onUnderstandError: " + errorInfo);
        }

        @Override
        public void onUnderstandIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            // 在NLU服务端结果返回时被调用
            voiceButton.beginIdle();
            LogUtils.i(TAG, "onUnderstandIntercept: beginIdle");
        }

        // Called as each NPC line starts playing, with its position in messages.
        @Override
        public void onIndexDialoguePlayBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, List<Dialogue> messages, int index) {
            vNpcAnima.playAnimation();
            Dialogue dialogue = messages.get(index);
            isPlayEnd = false;
            if (mProgressHelper != null) {
                //显示进度
                String jsonArray = StringUtils.getPlotPaths(flowData);
                // Plot paths are read only on the first line of a reply. The last path's number
                // becomes mPlotNum and goes to the right menu, then every path goes to the
                // progress helper in order; e.g. paths 1-0-1 then 2-3 set mPlotNum to 2-3 and show
                // both steps.
                if (index == 0 && !TextUtils.isEmpty(jsonArray)) {
                    List<PlotPathsBean> plotPathsBeans = JsonConverter.fromJsonArray(jsonArray, PlotPathsBean.class);
                    if (plotPathsBeans != null && !plotPathsBeans.isEmpty()) {
                        int size = plotPathsBeans.size();
                        PlotPathsBean plotPathsBean = plotPathsBeans.get(size - 1);
                        String plotNum = plotPathsBean.getPlotNum();
                        mPlotNum = plotNum;
                        if (mRightMenuHelper != null) mRightMenuHelper.setPlotNum(mPlotNum);
                    }

                    for (int i = 0; i < plotPathsBeans.size(); i++) {
                        String plotNum = plotPathsBeans.get(i).getPlotNum();
                        mProgressHelper.showProcess(plotNum, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                            }
                        });
                    }
                }
            }
            //显示背景，显示图片
            if (index == 0) {
                // Scene media and recommendation prompts are also taken only from the first line
                // of a reply.
                Map<String, String> mediaMap = StringUtils.getMediaMap(flowData);
                mSceneControlHelper.addMediaMap(mediaMap);
                ArrayList<RecommendMsgBean> recommendList = StringUtils.getRecommendMsgList(flowData);
                voiceButton.setPromptList(recommendList);
            }

            // Every line is added to scene and chat, becomes the current line for tap-to-advance,
            // and restarts the idle countdown.
            mSceneControlHelper.addDialogue(dialogue);
            mChatAdapter.addHeDialogue(dialogue);
            setNowNpcData(messages, index);
            startDownTimer(MAX_DOWN_TIME);
        }


        // Called once the whole queue of lines in a reply has played.
        @Override
        public void onQueueDialoguePlayComplete(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData, List<Dialogue> messages) {
            endTTSPlayComplete();
        }
    };

    /**
     * 拦截购买类的NLU结果，以及触屏模式下的ASR结果
     */
    SessionManager.OnInterceptListener mOnInterceptListener = new SessionManager.OnInterceptListener() {
        @Override
        public SessionManager.InterceptReturn onIntercept(SessionManager.STEP step, SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> flowData) {
            // Only EXIT results are examined. A branch returning InterceptReturn(true) stops the
            // result here; every other case, including an empty touch-mode utterance, is passed on
            // to the global intercept listener.
            if (access == SessionManager.ACCESS.EXIT) {
                if (step == SessionManager.STEP.NLU) {
                    ChatMessage nluChatMessage = (ChatMessage) flowData.get(step).get(access);
                    String nluIntentData = nluChatMessage.getIntentData();
                    ChatMsgBean chatMsgBean = MsgUtils.getChatMsgBean(nluIntentData);
                    int responseType = chatMsgBean.getResponseType();
                    // Either of these two response types is held back and handed to the payment
                    // flow through queryPaymentSetting.
                    if (responseType == 100091 || responseType == 10009) {
                        // 拦截。
                        queryPaymentSetting(chatMsgBean);
                        return new SessionManager.InterceptReturn(true);
                    }
                } else if (voiceButton.isTouchMode() && step == SessionManager.STEP.ASR && voiceButton.isTouchButton()) {
                    // Touch mode while the button is still held: each final ASR chunk is stored as
                    // the accumulated text and shown, then after 100 ms a new ASR session starts
                    // with fresh parameters so recording carries on.
                    String asrResult = flowData.get(SessionManager.STEP.ASR).get(SessionManager.ACCESS.EXIT).toString();
                    voiceButton.setAsrResult(asrResult);
                    voiceButton.setTextResult(voiceButton.getAsrResult());
                    getRootView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRootView().post(new Runnable() {
                                @Override
                                public void run() {
                                    QiWuVoice.getInstance().getASREngine().stop();
                                    addAsrParam();
                                    SessionManager.getInstance().beginSessionWithASR(mSessionListener, mOnInterceptListener);
                                }
                            });
                        }
                    }, 100);
                    return new SessionManager.InterceptReturn(true);
                } else if (voiceButton.isTouchMode() && step == SessionManager.STEP.ASR && !voiceButton.isTouchButton()) {
                    String asrPartialResult = voiceButton.getAsrResult();
                    String asrResult = flowData.get(SessionManager.STEP.ASR).get(SessionManager.ACCESS.EXIT).toString();
                    String result = asrPartialResult + asrResult;
                    voiceButton.setTextResult(result);
                    //asr结束就停止计时。
                    if (mAsrTimeOutHelper != null) {
                        mAsrTimeOutHelper.stopAsrTimeOut();
                    }

                    // A cancelled hold drops the utterance entirely and resets the cancel flag for
                    // the next hold.
                    if (voiceButton.isAsrCancel()) {
                        voiceButton.beginIdle();
                        voiceButton.setAsrCancel(false);
                        return new SessionManager.InterceptReturn(true);
                    }
                    if (TextUtils.isEmpty(result)) {
                        voiceButton.beginIdle();
                    }

                    // A non-empty utterance is shown as a user line, sent straight to
                    // understanding, and the stored text is cleared for the next hold.
                    if (!TextUtils.isEmpty(result)) {
                        Dialogue dialogue = new Dialogue();
                        dialogue.setText(result);
                        dialogue.setSpeakerType(Dialogue.SPEAKER_TYPE_USER);
                        dialogue.setSpeakerInfo(".mine");
                        mSceneControlHelper.addAsrDialogue(dialogue);
                        mChatAdapter.addHeDialogue(dialogue);
                        startDownTimer(MAX_DOWN_TIME);
                        SessionManager.getInstance().beginSessionWithNLU(result, mSessionListener, mOnInterceptListener);
                        voiceButton.cancelAsrResult();
                        return new SessionManager.InterceptReturn(true);
                    }

                }

            }
            return SessionGlobal.getInstance().getOnInterceptListener().onIntercept(step, access, flowData);
        }
    };

    /**
     * Starts the timed answer countdown: the helper is fully reset first so an earlier run cannot
     * fire, and ivTime's tag is set to true because other code checks the tag, not visibility, to
     * know a countdown is running.
     */
    private void timeOut() {
        if (mTimeHandlerHelper != null) {
            ivTime.setImageResource(0);
            ivTime.setVisibility(View.VISIBLE);
            mTimeHandlerHelper.end();
            mTimeHandlerHelper.destroy();
            mTimeHandlerHelper.resetTime();
            mTimeHandlerHelper.begin();
            //不能简单的用visiable 判定是否使用，需要加标签的判断。
            ivTime.setTag(true);
            // The first callback fires on expiry: the session continues with the continue phrase,
            // the image is hidden and untagged on the view's thread, and the helper is stopped.
            // The second callback receives each tick value.
            mTimeHandlerHelper.start(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean timeOut) {
                    //超时 传递文本
                    SessionManager.getInstance().beginSessionWithNLU("继续", mSessionListener, mOnInterceptListener);
                    ivTime.post(new Runnable() {
                        @Override
                        public void run() {
                            ivTime.setTag(false);
                            ivTime.setVisibility(View.GONE);
                        }
                    });
                    //内部回调也停了
                    mTimeHandlerHelper.end();
                    mTimeHandlerHelper.resetTime();
                    mTimeHandlerHelper.destroy();
                }
            }, new Consumer<Integer>() {
                @Override
                public void accept(Integer second) {
                    ivTime.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tick values without an entry in mTimeMap are skipped; a listed value
                            // such as 3000 shows time7 and plays the tick sound.
                            Integer time = mTimeMap.get(second);
                            if (time != null) {
                                ivTime.setImageResource(time);
                                mSoundPlayer.playTime();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs after a full reply has played, whether it came from the session queue or from a
     * clickDialogue replay.
     */
    private void endTTSPlayComplete(){
        voiceButton.post(new Runnable() {
            @Override
            public void run() {
                vNpcAnima.pauseAnimation();
                voiceButton.setEndDialogue();
            }
        });
        isPlayEnd = true;
        //测试数据用的
        testData();
        //结局！！！！
        if (mProgressHelper != null && mProgressHelper.isEnding()) {
            // When progress reaches an ending, the ending is shown and the normal next step is
            // skipped. A new record logs two analytics events and keeps the screen open; anything
            // else, including a null result, closes the screen after 800 ms unless it is already
            // finishing.
            mProgressHelper.showEnding(new Consumer<WorkEndingBean>() {
                @Override
                public void accept(WorkEndingBean workEndingBean) {
                    //显示结局数据结束回调
                    if (workEndingBean != null && workEndingBean.isNewRecord()) {
                        UmengUtils.onEvent("story_finish_page", UmengUtils.getMap("story_id", tvTitle.getText().toString().trim()));
                        UmengUtils.onEvent("story_finish_page", UmengUtils.getMap("finished_time", workEndingBean.getUnlockEnding() + ""));
                    } else {
                        getRootView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        }, 800);
                    }
                }
            });
            return;
        }
        // Otherwise recording restarts by itself outside touch mode once guideSteps is above 4,
        // while touch mode only plays a prompt sound.
        if (!voiceButton.isTouchMode()) {
            if (SPUtils.getInstance().getInt("guideSteps", 1) > 4) {
                startAsr();
            }
        } else {
            //触屏模式播放提示音
            SoundPoolUtils.playOnce(R.raw.prompt);
        }
    }

    /**
     * Acts only while the title is "魔幻大冒险": for some plot numbers it starts the answer countdown
     * on the view's thread, for others it opens one of three popups whose chosen answer is sent to
     * understanding as text. Any other plot number, including the default "00-00", does nothing.
     */
    private void testData() {

        if ("魔幻大冒险".equals(tvTitle.getText().toString().trim())) {
            switch (mPlotNum) {
                case "2-3":
                case "3-3":
                case "4-5":
                case "7-5":
                case "8-5":
                case "9-5":
                    ivTime.post(new Runnable() {
                        @Override
                        public void run() {
                            timeOut();
                        }
                    });
                    break;
                case "2-12":
                case "3-12":
                case "4-13":
                    new TestPop2(this, new Consumer<String>() {
                        @Override
                        public void accept(String answer) {
                            SessionManager.getInstance().beginSessionWithNLU(answer, mSessionListener, mOnInterceptListener);

                        }
                    });
                    break;
                case "7-13":
                case "8-14":
                case "9-14":
                    new TestPop3(this, new Consumer<String>() {
                        @Override
                        public void accept(String answer) {
                            SessionManager.getInstance().beginSessionWithNLU(answer, mSessionListener, mOnInterceptListener);

                        }
                    });
                    break;
                case "1-0-1":
                    new TestPop(this, new Consumer<String>() {
                        @Override
                        public void accept(String answer) {
                            SessionManager.getInstance().beginSessionWithNLU(answer, mSessionListener, mOnInterceptListener);

                        }
                    });
                    break;
            }
        }
    }

    /**
     * Replays NPC speech from tagDialogue to the end of mNewNpcList using each line's voice URL,
     * after stopping playback, recording and the ASR timeout. Example: list A, B, C with tag B
     * plays B then C, and callback index 0 means B. If tagDialogue is not in the list, the stops
     * still happen but nothing plays.
     */
    private void clickDialogue(Dialogue tagDialogue) {
        if (isFastClick(300)) {
            return;
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        QiWuVoice.getInstance().getASREngine().stop();
        if (mAsrTimeOutHelper != null) {
            mAsrTimeOutHelper.stopAsrTimeOut();
        }
        final ArrayList<String> list = new ArrayList<>();
        if (mNewNpcList.contains(tagDialogue)) {
            List<Dialogue> dialogueList = new ArrayList<>(mNewNpcList.subList(mNewNpcList.indexOf(tagDialogue), mNewNpcList.size()));
            for (int j = 0; j < dialogueList.size(); j++) {
                list.add(dialogueList.get(j).getTextVoiceUrl());
            }
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(list, new OnQueueTTSPlayListener() {
                @Override
                public void onIndexTTSPlayBegin(int index, int length, String textVoiceUrl) {
                    // Each replayed line is added to chat and scene only if absent, becomes the
                    // current line, and restarts the idle countdown, all in a task posted to the
                    // list.
                    isPlayEnd = false;
                    rvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mChatAdapter.getItemList().contains(dialogueList.get(index))) {
                                mChatAdapter.addHeDialogue(dialogueList.get(index));
                                mSceneControlHelper.addDialogue(dialogueList.get(index));
                            }
                            setNowNpcData(dialogueList, index);
                            startDownTimer(MAX_DOWN_TIME);
                        }
                    });
                }

                @Override
                public void onQueueTTSPlayComplete() {
                    endTTSPlayComplete();
                }
            });

        }

    }

    /**
     * Makes the line at index current and binds the dialogue view's tap to advance to the next
     * line, replacing any earlier click listener. An index past the end of the list does nothing.
     */
    private void setNowNpcData(List<Dialogue> dialogueList, int index) {
        if (dialogueList.size() > index) {
            Dialogue dialogue = dialogueList.get(index);
            voiceButton.beginDialogue();
            voiceButton.setNpcName(dialogue.getSpeakerInfo());
            voiceButton.getViewDialogue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the last line a tap does nothing; e.g. with 3 lines and index 2 the
                    // handler returns. Past that check index + 1 is always inside the list, and
                    // the next line is added if absent and replayed from there.
                    if (index + 1 == dialogueList.size()) {
                        return;
                    }
                    if (index + 1 <= dialogueList.size()) {
                        final Dialogue tagDialogue = dialogueList.get(index + 1);
                        if (!mChatAdapter.getItemList().contains(tagDialogue)) {
                            mChatAdapter.addHeDialogue(tagDialogue);
                            mSceneControlHelper.addDialogue(tagDialogue);
                        }
                        clickDialogue(tagDialogue);
                        startDownTimer(MAX_DOWN_TIME);

                    }
                }
            });
            // The 500 ms click hook is applied again each time a new listener is set.
            FastClickUtils.hookViewClick(voiceButton.getViewDialogue(), 500);
        }
    }

    /**
     * Stops wake-up listening for the payment; pay starts it again in its callback. On a phone
     * build without login the user must bind first, and payment opens only if binding succeeds.
     */
    private void startPayment(ChatMsgBean chatMsgBean) {
        QiWuVoice.getInstance().getWakeupEngine().stop();
        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
            App.showToast("为了您的账号安全，请绑定后购买");
            ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean success) {
                    if (success) {
                        pay(chatMsgBean);
                    }
                }
            });
        } else {
            pay(chatMsgBean);
        }
    }

    /**
     * On success a screen opened with workName "成为VIP" closes, while any other screen requests the
     * work again so play resumes after the purchase. On failure the session continues with the
     * continue phrase unless the message disallows cancelling.
     */
    private void pay(final ChatMsgBean chatMsgBean) {
        ActivityCallbackUtils.openPay(chatMsgBean, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean paySuccess) {
                QiWuVoice.getInstance().getWakeupEngine().start();
                if (paySuccess) {
                    String extra = getIntent().getStringExtra("workName");
                    if ("成为VIP".equals(extra)) {
                        finish();
                    } else {
                        SessionManager.getInstance().beginSessionWithNLU("我要玩" + chatMsgBean.getShowedWorkName(), mSessionListener, mOnInterceptListener);
                    }
                } else {
                    if (chatMsgBean.isNoCancelText()) {//不支持取消 不发送继续
                        return;
                    }
                    SessionManager.getInstance().beginSessionWithNLU("继续", mSessionListener, mOnInterceptListener);
                }
            }
        });
    }

    /**
     * Entry for wake-word triggered recording; ignored while already recording or in touch mode.
     */
    public void wakeUpAsr() {
        if (voiceButton.isAsrStatus()) {
            return;
        }
        if (voiceButton.isTouchMode()) {
            return;
        }
        startAsr();
    }

    /**
     * Requires a network connection, then stops any recording and speech before asking for the
     * record permission.
     */
    public void startAsr() {
        if (!NetworkUtils.isConnected()) {
            App.showToast("当前无网络连接");
            return;
        }
        QiWuVoice.getInstance().getASREngine().stop();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        App.getInstance().checkRecordAudioPermissions(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean audioGranted) {
                if (audioGranted) {
                    // If the sound player has finished loading, the start sound plays now;
                    // otherwise it is rebuilt with a listener that plays the start sound and marks
                    // it loaded once the BEGIN sample finishes loading.
                    if (mSoundPlayer != null && mSoundPlayer.isLoadComplete()) {
                        mSoundPlayer.playBegin();
                    } else {
                        if (mSoundPlayer != null) mSoundPlayer.release();
                        mSoundPlayer = new SoundPlayer(ImmersiveExperienceChatActivity.this, new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                                if (SoundPlayer.BEGIN == sampleId) {
                                    mSoundPlayer.playBegin();
                                    mSoundPlayer.setLoadComplete(true);
                                }
                            }
                        });
                    }

                    // The session is opened in a posted task: parameters are set before
                    // beginSessionWithASR, the idle countdown restarts, and topViewGroup is
                    // emptied.
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            addAsrParam();
                            SessionManager.getInstance().beginSessionWithASR(mSessionListener, mOnInterceptListener);
                            startDownTimer(MAX_DOWN_TIME);
                            topViewGroup.removeAllViews();
                        }
                    });
                } else {
                    App.showToast("麦克风权限被拒绝");
                }
            }
        });

    }

    /**
     * Sets the user id as cid and the current plot number as sid on the session; both places that
     * start an ASR session call this first, so sid follows the latest plot.
     */
    private void addAsrParam() {
        //加参数
        HashMap<String, Object> map = new HashMap<>();
        map.put("cid", UserUtils.getUserID());
        map.put("sid", mPlotNum);
        SessionManager.getInstance().setMap(map);
    }


    //支付前回调查询
    private void queryPaymentSetting(ChatMsgBean msgBean) {
        // The payment-setting response itself is not read: a successful reply only starts payment
        // on the view's thread, and on error the intercepted result is not acted on.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPaymentSetting(new APICallback<PaymentSettingBean>() {
            @Override
            public void onSuccess(PaymentSettingBean response) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        startPayment(msgBean);
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Fetches details for a newly shown work: a "VIP" label sets the button's VIP-work flag and
     * logs is_vip as 1, otherwise 0; the story image becomes the default background, and the right
     * menu switches work in a posted task.
     */
    private void queryStoryInfo(final String workName) {
        QiWuService.getInstance().getRequestAPI(StoryAPI.class).queryStoryInfo(workName, new APICallback<StoryInfo>() {
            @Override
            public void onSuccess(StoryInfo response) {
                if (response.getLabels().contains("VIP")) {
                    voiceButton.setVipWork(true);
                    //vip 给1,否则给0
                    UmengUtils.onEvent("click_main_page_story", UmengUtils.getMap(" is_vip", "1"));
                } else {
                    voiceButton.setVipWork(false);
                    UmengUtils.onEvent("click_main_page_story", UmengUtils.getMap(" is_vip", "0"));
                }

                mSceneControlHelper.setBackgroundDefault(response.getImage());
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRightMenuHelper != null) {
                            mRightMenuHelper.switchWork(workName);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * True only when the module extra equals ROLE_MODULE ("2"); a missing extra or the competition
     * value "1" gives false.
     */
    private boolean isRole() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String module = extras.getString(MODULE);
            return ROLE_MODULE.equals(module);
        }
        return false;
    }
}
