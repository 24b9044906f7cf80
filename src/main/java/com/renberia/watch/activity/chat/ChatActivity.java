/*
 * Runs a voice-driven chat screen for interactive stories. The user's speech goes through
 * SessionManager's ASR and NLU steps, and mSessionListener and mOnInterceptListener use the
 * results to move VoiceButton between its listening, thinking, idle and dialogue states, adding
 * user and NPC rows to mChatAdapter. Each NPC line that starts playing is added to the list, and
 * setNextNpcData prepares the button so the next NPC line can be replayed; clickDialogue replays
 * speech from any row the user taps. A shared inactivity countdown, a quiz mode whose per-question
 * timers live inside adapter rows, and a payment intercept run alongside the chat.
 * onSupportInvisible stops audio and the countdown, and onSupportDestroy tears down the session
 * and restores the screen-on state recorded in topViewGroup's tag.
 */
package com.renberia.watch.activity.chat;

import android.Manifest;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.renberia.watch.activity.AthleticsEndActivity;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.WorksInfoActivity;
import com.renberia.watch.activity.chat.progress.ProgressHelper;
import com.renberia.watch.activity.chat.progress.WorkEndingBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.CardTakeBean;
import com.renberia.watch.bean.UpTimeBean;
import com.renberia.watch.helper.AsrTimeOutHelper;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.GameTimerHelper;
import com.renberia.watch.helper.QuestionHelper;
import com.renberia.watch.helper.TimeHandlerHelper;
import com.renberia.watch.manager.DispatchManager;
import com.renberia.watch.popup.CustomAttachPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.MsgUtils;
import com.renberia.watch.utils.SaturationViewUtils;
import com.renberia.watch.utils.SoundPlayer;
import com.renberia.watch.utils.SoundPoolUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.ProgressView;
import com.renberia.watch.wight.VoiceButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Fields marked AutoFindViewId carry ids from the layout returned by getLayoutId. This class reads
 * them but never assigns them, so they must be bound before onSupportCreate reaches startChat and
 * initView.
 */
public class ChatActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.voiceButton)
    private VoiceButton voiceButton;
    /**
     * Boolean extra key. When the intent has no workName and this extra is true, startChat either
     * leaves the touch-mode button idle or starts listening, but only once the guide has passed
     * step 4.
     */
    public static final String START_ASR = "startAsr";
    @AutoFindViewId(id = R.id.rvChat)
    private RecyclerView rvChat;
    /**
     * Plays the begin and end prompt tones around recognition. startAsr replaces it if its sounds
     * have not finished loading, and onSupportDestroy releases it.
     */
    private SoundPlayer mSoundPlayer;

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    /**
     * vDialogProgress, vProgress and tvProgress are handed to each new ProgressHelper.
     * vDialogScreen and vImageScreen are handed to ImageScreenHelper for switching between the
     * chat view and the full-screen plot image.
     */
    @AutoFindViewId(id = R.id.vDialogProgress)
    private View vDialogProgress;
    @AutoFindViewId(id = R.id.vDialogScreen)
    private View vDialogScreen;
    @AutoFindViewId(id = R.id.vImageScreen)
    private View vImageScreen;
    @AutoFindViewId(id = R.id.vViewGroup)
    private ViewGroup vViewGroup;
    /**
     * Container for the progress display; it fades out for VIP users and, for other users, taps on
     * it open an attach popup (see queryUserStatus).
     */
    @AutoFindViewId(id = R.id.vProgressParent)
    private View vProgressParent;
    @AutoFindViewId(id = R.id.vProgress)
    private ProgressView vProgress;
    @AutoFindViewId(id = R.id.tvProgress)
    private TextView tvProgress;
    /**
     * Guide hint, hidden as soon as the user starts speaking in touch mode.
     */
    @AutoFindViewId(id = R.id.vGuide)
    private View vGuide;
    /**
     * Host for full-screen overlays such as the quiz rules, quiz results and the story-end card;
     * startAsr clears it. Its tag stores whether showCardTake turned screen-on off (false) or back
     * on (true).
     */
    @AutoFindViewId(id = R.id.topViewGroup)
    private ViewGroup topViewGroup;
    public static String TAG = "ChatActivity";


    /**
     * Written only from queryUserStatus, on the UI thread, each time the activity resumes.
     */
    private boolean isVIP;
    /**
     * Null until the first work name is recognised, so plot progress, ending handling and
     * checkShowGuide do nothing before then; a new instance replaces it whenever the shown work
     * name changes.
     */
    private ProgressHelper mProgressHelper;
    /**
     * Card result prefetched when a progress switch happens, so endTTSPlayComplete can show the
     * story-end card without a second request; if it is still null at that point, the card is
     * fetched on demand.
     */
    private CardTakeBean mCardTakeBean;
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        // Stops any queued speech before startChat, so audio from an earlier screen does not
        // overlap the new session. mChatAdapter already exists as a field initializer, so a
        // restart request can clear it even before initView attaches it. mImageScreenHelper is
        // created last; the session callbacks check it for null and skip plot images until it
        // exists.
        super.onSupportCreate(savedInstanceState);
        mSoundPlayer = new SoundPlayer(this);
        // Analytics page-view event; the page name value means "dialogue page".
        UmengUtils.onEvent("view_page" ,UmengUtils.getMap("page_name" ,"对话页面") );
        switchScreenOn(true);
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        startChat();
        initView();
        mImageScreenHelper = new ImageScreenHelper(this, vDialogScreen, vImageScreen);
    }

    /**
     * Inactivity window of 180000 ms (3 minutes), used for every restart of the shared countdown.
     * openPromptTone compares the remaining time with 120000 ms, so its window opens after about
     * 60 s with no activity.
     */
    private final int TIMEOUT_LIMIT = 3 * 60 * 1000;

    private TimeHandlerHelper mTimeHandlerHelper;

    private void initView() {
        // Stacking from the end keeps the newest messages at the bottom. Disabling motion event
        // splitting stops two rows from taking touches at the same time.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mLayoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(mLayoutManager);
        rvChat.setMotionEventSplittingEnabled(false);
        rvChat.setAdapter(mChatAdapter);
        // The game timer reports play time through upTime, which sends it to the server.
        mGameTimerHelper.start(new GameTimerHelper.CallBack() {
            @Override
            public void onUpTime(int time) {
                upTime(time);
            }
        });

        mAsrTimeOutHelper = new AsrTimeOutHelper(this);
        // When the ASR timeout fires, recognition is stopped and the button returns to idle. The
        // state change is posted to the button so the view is touched on its own thread, whatever
        // thread the helper calls back on.
        mAsrTimeOutHelper.addCallBack(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) {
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
     * Sends the elapsed play time to WatchAPI. A successful response is ignored and errors are
     * only logged, so a failed report is neither retried nor shown to the user.
     */
    private void upTime(int time) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .upDataTime(time, new APICallback<UpTimeBean>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Logger.d(TAG, errorInfo.toString());
                    }

                    @Override
                    public void onSuccess(UpTimeBean upTimeBean) {

                    }

                });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent before startChat, because startChat reads
        // getIntent().getExtras(); without this step a reused activity would act on the extras
        // from its first launch.
        setIntent(intent);
        startChat();
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the info page for the work currently in the title. Nothing happens while
                // the title is empty or still shows the app name, which is the title shown before
                // any work has been recognised.
                String title = tvTitle.getText().toString().trim();
                if (!TextUtils.isEmpty(title) && !ResourceUtils.getString(R.string.app_name).equals(title)) {
                    Bundle bundle = BundleUtil.newBuilder()
                            .putString("workName", title)
                            .putBoolean("nextWork", true)
                            .build();
                    ActivityUtils.startActivity(bundle, WorksInfoActivity.class);
                }
            }
        });
        // Tapping either the listening view or the partial-text view ends recognition early. It
        // plays the end tone, shows the thinking state and calls sub() so the ASR engine submits
        // what it has heard so far.
        voiceButton.getViewAsr().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提示语
                mSoundPlayer.playEnd();
                voiceButton.beginThink();
                QiWuVoice.getInstance().getASREngine().sub();
            }
        });
        voiceButton.getViewPartial().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提示语
                mSoundPlayer.playEnd();
                voiceButton.beginThink();
                QiWuVoice.getInstance().getASREngine().sub();
            }
        });
        // Throttles clicks on the listening view with a 500 ms interval, so a double tap does not
        // submit twice.
        FastClickUtils.hookViewClick(voiceButton.getViewAsr(), 500);
        setAsrButtonMode();

        // Only runs when a time handler exists. Any earlier run is ended before a new one starts,
        // and when it completes, athleticsWorkEnd leaves for the result screen; the per-index
        // callback does nothing.
        if (mTimeHandlerHelper != null) {
            mTimeHandlerHelper.end();
            mTimeHandlerHelper.start(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            athleticsWorkEnd();
                        }
                    },
                    new Consumer<Integer>() {
                        @Override
                        public void accept(Integer timeIndex) {

                        }
                    });
        }

    }


    private void setAsrButtonMode() {
        // Registers touch-mode callbacks on voiceButton, with vViewGroup passed as the touch area.
        // When sub or cancel are called with isKeep set to true, this method runs again and
        // registers a fresh listener.
        voiceButton.setTouchModelListener(vViewGroup, new VoiceButton.TouchModelListener() {
            @Override
            public void start() {
                String[] mPermissionList = new String[]{Manifest.permission.RECORD_AUDIO};
                // Without microphone permission, a touch only asks the app to request it;
                // listening does not start until the user touches again after granting it.
                if (!PermissionsUtil.hasPermission(getContext(), mPermissionList)) {
                    App.getInstance().checkRecordAudioPermissions(null);
                } else {

                    // Ignores a second touch within 300 ms, so a quick double press cannot start
                    // two sessions.
                    if (isFastClick(300)) {
                        return;
                    }
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            vGuide.setVisibility(View.GONE);
                        }
                    });
                    startAsr();
                }
            }

            @Override
            public void sub(boolean isKeep) {

                // Submits only if recognition is still running; a release after recognition
                // already ended changes nothing except the optional re-registration.
                if (voiceButton.isAsrStatus()) {
                    mSoundPlayer.playEnd();
                    voiceButton.beginThink();
                    if (QiWuVoice.getInstance() !=null && QiWuVoice.getInstance().getASREngine() != null)
                        QiWuVoice.getInstance().getASREngine().sub();
                }
                if (isKeep) {
                    setAsrButtonMode();
                }

            }

            @Override
            public void cancel(boolean isKeep) {
                if (voiceButton.isAsrStatus()) {
                    voiceButton.beginThink();
                    QiWuVoice.getInstance().getASREngine().sub();
                }
                // Marks the turn as cancelled. When the ASR exit reaches mOnInterceptListener,
                // this flag makes it drop the text, return to idle and clear the flag instead of
                // sending anything to NLU.
                voiceButton.setAsrCancel(true);
                if (isKeep) {
                    setAsrButtonMode();
                }
            }
        });
    }


    private void startChat() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("workName"))) {
            String msg = bundle.getString("workName");
            if (msg.contains("重新开始")) {
                if (mChatAdapter != null) {
                    mChatAdapter.setItemList(new ArrayList<>());
                }
                SessionManager.getInstance().beginSessionWithNLU("重新开始", mSessionListener, mOnInterceptListener);
            } else {
                SessionManager.getInstance().beginSessionWithNLU("我要玩" + msg, mSessionListener, mOnInterceptListener);
            }

        } else {
            if (bundle != null && bundle.getBoolean(START_ASR)) {
                if (voiceButton.isTouchMode()) {
                    voiceButton.beginIdle();
                } else {
                    // The guide step count defaults to 1, so listening starts automatically only
                    // after the guide is finished. For example, a stored value of 4 leaves the
                    // button waiting, and 5 starts ASR.
                    if (SPUtils.getInstance().getInt("guideSteps", 1) > 4) {
                        startAsr();
                    }
                }
            }
        }

    }


    /**
     * Session callbacks that turn ASR and NLU progress into button states and chat rows. Every
     * recognise callback except onVolumeChanged either resets or stops the ASR timeout, so the
     * timeout fires only while no speech is arriving.
     */
    private final SessionManager.SimpleSessionListener mSessionListener = new SessionManager.SimpleSessionListener() {
        @Override
        public void onRecognizeBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> info) {
            LogUtils.i(TAG, "onRecognizeBegin: beginAsr");
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.resetAsrTimeOut();
            }
            voiceButton.beginAsr();
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Scales the engine volume by 4 for the button animation; for example, 10 becomes 40.
            voiceButton.onVolumeChanged(volume * 4);
        }

        @Override
        public void onRecognizePartial(String text) {
            super.onRecognizePartial(text);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.resetAsrTimeOut();
            }
            voiceButton.setPartialText(text);
        }

        // Adds the recognised text as a user row. The ".mine" speaker tag is how setNextNpcData
        // recognises user rows and skips them when looking for the next NPC line. A user turn also
        // restarts the inactivity countdown.
        @Override
        public void onRecognizeResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> info, String result) {
            LogUtils.i(TAG, "onRecognizeResult: " + result);
            voiceButton.setTextResult(result);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            Dialogue dialogue = new Dialogue();
            dialogue.setText(result);
            dialogue.setSpeakerType(Dialogue.SPEAKER_TYPE_USER);
            dialogue.setSpeakerInfo(".mine");
            mChatAdapter.addHeDialogue(dialogue);
            startDownTimer(TIMEOUT_LIMIT);
            upDataPower();
        }

        @Override
        public void onRecognizeError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> info, ErrorInfo errorInfo) {
            LogUtils.i(TAG, "onRecognizeError: " + errorInfo);
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            voiceButton.beginIdle();
        }

        @Override
        public void onRecognizeIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map) {
            LogUtils.i(TAG, "onRecognizeIntercept: beginIdle");
            if (mAsrTimeOutHelper != null) {
                mAsrTimeOutHelper.stopAsrTimeOut();
            }
            // In touch mode the touch callbacks and the ASR intercept manage the button, so only
            // hands-free mode is reset to idle here.
            if (!voiceButton.isTouchMode()) {
                voiceButton.beginIdle();
            }

        }

        @Override
        public void onUnderstandBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map) {
            LogUtils.i(TAG, "onUnderstandBegin: beginThink");
            voiceButton.beginThink();
        }

        // Updates the title only when the reply names a work that is not empty, not "手表推荐" ("watch
        // recommendation") and not already shown. A quiz reply with QUESTION_NUM above 0 keeps the
        // progress title, for example "亲子益智闯关3/10". Any other work ends quiz mode, stops every
        // question timer and looks up the story's VIP label.
        @Override
        public void onUnderstandResult(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> info, ChatMessage message) {
            LogUtils.i(TAG, "onUnderstandResult: beginIdle");
            ChatMsgBean chatMsgBean = MsgUtils.getChatMsgBean(message.getIntentData());
            if (!TextUtils.isEmpty(chatMsgBean.getShowedWorkName()) && !"手表推荐".equals(chatMsgBean.getShowedWorkName()) && !tvTitle.getText().toString().trim().equals(chatMsgBean.getShowedWorkName())) {
                if (chatMsgBean.getShowedWorkName().trim().contains("亲子益智闯关") && isQuestion && QUESTION_NUM > 0) {
                    tvTitle.setText("亲子益智闯关" + QUESTION_NUM + "/" + QUESTION_TOTAL_NUM);
                } else {
                    if (isQuestion) {
                        stopQuestionTimeOut();
                    }
                    isQuestion = false;
                    tvTitle.setText(chatMsgBean.getShowedWorkName());
                    queryStoryInfo(chatMsgBean.getShowedWorkName());
                }

                // A fresh ProgressHelper for each newly shown work, so progress and ending state
                // never carry over from the previous work.
                mProgressHelper = new ProgressHelper(ChatActivity.this, vDialogProgress, vProgress, tvProgress, chatMsgBean.getShowedWorkName());
                UmengUtils.onEvent("click_main_page_story" , UmengUtils.getMap( " story_name" ,chatMsgBean.getShowedWorkName() ));
            }
            // Replaces the latest-reply list with this reply's dialogues. clickDialogue uses it to
            // decide whether a tapped row can be replayed together with the lines after it.
            List<Dialogue> dialogues = message.getMessages();
            mNewNpcList.clear();
            mNewNpcList.addAll(dialogues);
        }

        @Override
        public void onUnderstandError(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map, ErrorInfo errorInfo) {
            voiceButton.beginIdle();
            LogUtils.i(TAG, "onUnderstandError: " + errorInfo);
        }

        @Override
        public void onUnderstandIntercept(SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map) {
            voiceButton.beginIdle();
            LogUtils.i(TAG, "onUnderstandIntercept: beginIdle");
        }

        // Called as each NPC line of a reply starts playing, with index being its position in
        // args. Plot images and plot paths are read only for the first line (index 0), so a reply
        // adds at most one image and one batch of progress updates.
        @Override
        public void onIndexDialoguePlayBegin(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map, List<Dialogue> args, int index) {
            Dialogue dialogue = args.get(index);
            if (mImageScreenHelper != null) {
                final String plotImgUrl = StringUtils.getPlotImageUrl(map);
                // Each plot image URL is added to the image pager only once. The URL is also
                // stored on the dialogue so its row can show a thumbnail that opens the
                // full-screen image.
                if (index == 0 && !TextUtils.isEmpty(plotImgUrl) && !mImageScreenHelper.contains(plotImgUrl)) {
                    mImageScreenHelper.addViewPagerData(plotImgUrl);
                    dialogue.setPlotImgUrl(plotImgUrl);
                    // In image-only mode the screen switches to the image at once (screen type 1).
                    // When the image closes it returns to type 0, and the listening animation
                    // resumes if recognition was running in the meantime.
                    if (mImageScreenHelper.isOnlyShow()) {
                        voiceButton.setScreenType(1);
                        mImageScreenHelper.showImageScreen(plotImgUrl, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                voiceButton.setScreenType(0);
                                if (voiceButton.isAsrStatus()) {
                                    voiceButton.beginAsr();
                                }
                            }
                        });
                    }
                }
            }

            if (mProgressHelper != null) {
                final String plotPaths = StringUtils.getPlotPaths(map);
                if (index == 0 && !TextUtils.isEmpty(plotPaths)) {
                    // Plot paths arrive as a JSON array; each entry's plotNum is passed to the
                    // progress helper in order.
                    List<PlotPathsBean> plotPathsBeans = JsonConverter.fromJsonArray(plotPaths, PlotPathsBean.class);
                    for (int i = 0; i < plotPathsBeans.size(); i++) {
                        String plotNum = plotPathsBeans.get(i).getPlotNum();
                        mProgressHelper.showProcess(plotNum, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSwitch) {
                                // When a plot switch is reported during guide step 4, the idle
                                // button is disabled and fully desaturated. The story-end card is
                                // also fetched now, so it is ready before the ending plays.
                                if (isSwitch) {
                                    if (SPUtils.getInstance().getInt("guideSteps", 1) == 4) {
                                        voiceButton.getViewIdle().setEnabled(false);
                                        SaturationViewUtils.getInstance().saturationView(voiceButton.getViewIdle(), 0);
                                    }
                                    queryUserCardTake(new Consumer<CardTakeBean>() {
                                        @Override
                                        public void accept(CardTakeBean cardTakeBean) {
                                            mCardTakeBean = cardTakeBean;
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
            // The row is added only after the image and progress work above, so a plot image URL
            // set on the dialogue is there when the row is first bound. Then the next NPC line is
            // prepared and the inactivity countdown restarts.
            mChatAdapter.addHeDialogue(dialogue);
            setNextNpcData(args, index);
            startDownTimer(TIMEOUT_LIMIT);
        }

        @Override
        public void onQueueDialoguePlayComplete(Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> map, List<Dialogue> list) {
            endTTSPlayComplete();
        }
    };
    /**
     * Returning an InterceptReturn(true) means this activity has taken over the step; every other
     * case falls through to the shared SessionGlobal listener at the end. Only EXIT accesses are
     * examined.
     */
    SessionManager.OnInterceptListener mOnInterceptListener = new SessionManager.OnInterceptListener() {
        @Override
        public SessionManager.InterceptReturn onIntercept(SessionManager.STEP step, SessionManager.ACCESS access, Map<SessionManager.STEP, Map<SessionManager.ACCESS, Object>> info) {
            if (access == SessionManager.ACCESS.EXIT) {
                if (step == SessionManager.STEP.NLU) {
                    Object result = info.get(step).get(access);
                    ChatMessage chatMessage = (ChatMessage) result;
                    ChatMsgBean chatMsgBean = MsgUtils.getChatMsgBean(chatMessage.getIntentData());
                    int responseType = chatMsgBean.getResponseType();
                    // Either of these two response types starts the payment flow, and the NLU
                    // result is kept from the shared listener.
                    if (responseType == 100091 || responseType == 10009) {
                        queryPaymentSetting(chatMsgBean);
                        return new SessionManager.InterceptReturn(true);
                    } else {
                        //题目规则
                        if (SessionGlobal.containInstruction(chatMessage)) {
                            Dialogue dialogue = chatMessage.getMessages().get(0);

                            if (dialogue.getText().contains("机智问答") && dialogue.getText().contains("规则页")) {
                                queryQuestionRule(0);
                            }
                        }
                    }
                } else {
                    // Touch mode while the button is still held: the engine has ended a segment
                    // early. Its text is stored as the running result, and after 100 ms a new ASR
                    // session starts so the user can keep talking; the text keeps building up
                    // until release.
                    if (voiceButton.isTouchMode() && step == SessionManager.STEP.ASR && voiceButton.isTouchButton()) {
                        String msg = info.get(SessionManager.STEP.ASR).get(SessionManager.ACCESS.EXIT).toString();
                        voiceButton.setAsrResult(msg);
                        voiceButton.setTextResult(voiceButton.getAsrResult());
                        getRootView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        QiWuVoice.getInstance().getASREngine().stop();
                                        SessionManager.getInstance().beginSessionWithASR(mSessionListener, mOnInterceptListener);
                                    }
                                });
                            }
                        }, 100);
                        return new SessionManager.InterceptReturn(true);
                    } else if (voiceButton.isTouchMode() && step == SessionManager.STEP.ASR && !voiceButton.isTouchButton()) {
                        String msg = voiceButton.getAsrResult() + info.get(SessionManager.STEP.ASR).get(SessionManager.ACCESS.EXIT).toString();
                        voiceButton.setTextResult(msg);
                        if (mAsrTimeOutHelper != null) {
                            mAsrTimeOutHelper.stopAsrTimeOut();
                        }

                        if (voiceButton.isAsrCancel()) {
                            voiceButton.beginIdle();
                            voiceButton.setAsrCancel(false);
                            return new SessionManager.InterceptReturn(true);
                        }
                        // Empty joined text sets the button back to idle but does not take over
                        // the step, so the shared listener still sees this exit.
                        if (TextUtils.isEmpty(msg)) {
                            voiceButton.beginIdle();
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            Dialogue dialogue = new Dialogue();
                            dialogue.setText(msg);
                            dialogue.setSpeakerType(Dialogue.SPEAKER_TYPE_USER);
                            dialogue.setSpeakerInfo(".mine");

                            mChatAdapter.addHeDialogue(dialogue);
                            startDownTimer(TIMEOUT_LIMIT);
                            // Sends the joined text to NLU as a new session and clears the stored
                            // result, so the next touch starts from empty text.
                            SessionManager.getInstance().beginSessionWithNLU(msg, mSessionListener, mOnInterceptListener);

                            voiceButton.cancelAsrResult();
                            competitiveGame();
                            upDataPower();
                            return new SessionManager.InterceptReturn(true);
                        }
                    }

                }
            }
            return SessionGlobal.getInstance().getOnInterceptListener().onIntercept(step, access, info);
        }
    };
    /**
     * Seconds allowed per quiz question, in ms. It starts at 30000 and showQuestionRule replaces
     * it with the rules' countdown times 1000 when that is positive; for example, 20 gives 20000.
     */
    private int QUESTION_TIMEOUT = 30 * 1000;
    /**
     * Quiz total, shown after the slash in the title; replaced by the rules' total question count.
     */
    private int QUESTION_TOTAL_NUM = 10;
    /**
     * True from showQuestionRule until NLU reports a work other than the quiz. While true, rows
     * show quiz timers, row voice taps are ignored, wakeUpAsr is ignored and the prompt-tone check
     * is skipped.
     */
    private boolean isQuestion;
    /**
     * Dialogues of the latest NLU reply. It is replaced from session callbacks and read from
     * posted TTS callbacks; a copy-on-write list lets these reads and replacements overlap without
     * a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Dialogue> mNewNpcList = new CopyOnWriteArrayList<>();
    /**
     * The single inactivity countdown; startDownTimer always destroys it before starting it again,
     * so only one run is active at a time.
     */
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();
    private final GameTimerHelper mGameTimerHelper = new GameTimerHelper(this);
    private AsrTimeOutHelper mAsrTimeOutHelper;

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Stops the countdown and NLU so no callback acts on the destroyed screen. The one-shot
        // extra new_session=true is attached to the next NLU request made by whatever screen comes
        // next.
        mCountDownTimerHelper.destroy();
        QiWuVoice.getInstance().getQiWuNLUEngine().stop();
        SessionManager.getInstance().setOneshotNLUExtras(MapUtils.newHashMap(new Pair<String, Object>("new_session", true)));

        DispatchManager.getInstance().getCampaignPageSetting("2", new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {

            }
        });
        // Local broadcast named "upData" for any receiver listening for it; the campaign-setting
        // request above ignores its result.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("upData"));
        mSoundPlayer.release();
        // A tag of false means the story-end card turned screen-on off and was not closed, so it
        // is turned back on here. A null tag means the card was never shown, and true means its
        // close callback already restored it.
        Boolean boolScreenOn = (Boolean) topViewGroup.getTag();
        if (boolScreenOn != null && !boolScreenOn) {
            App.getInstance().setScreenOn(true);
        }
    }

    @Override
    public void onSupportInvisible() {
        // Everything that could keep running while hidden is stopped: queued speech, recognition
        // in progress (with its timeout) and the inactivity countdown, so the activity cannot
        // finish itself in the background. The countdown restarts with the next user or NPC turn.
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

    @Override
    public void onResume() {
        // Checks VIP status on every resume, so a purchase made on another screen is picked up
        // when the user returns.
        super.onResume();
        queryUserStatus();
    }

    private void queryUserStatus() {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryUserStatus(new APICallback<String>() {

                    @Override
                    public void onSuccess(String json) {
                        // A missing "vip" field gives 0 through optLong and counts as non-VIP.
                        // Invalid JSON is printed and leaves isVIP unchanged. The UI is updated in
                        // a post to the root view because the callback thread is not known.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                final long vip = jsonObject.optLong("vip");
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vip > 0) {
                                            isVIP = true;
                                            if (vProgressParent.getVisibility() != View.GONE) {
                                                AnimationUtils.fadeOut(vProgressParent);
                                            }
                                        } else {
                                            isVIP = false;
                                            vProgressParent.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    CustomAttachPopup attachPopup = new CustomAttachPopup(getContext(), vProgressParent);
                                                }
                                            });
                                        }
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
     * Restarts the shared countdown with millisInFuture. When it finishes in hands-free mode while
     * the button is not idle (for example, still listening), a fresh run of the same length
     * starts. In touch mode the countdown ends without restarting unless the activity finishes.
     */
    private void startDownTimer(long millisInFuture) {
        mCountDownTimerHelper.destroy();
        mCountDownTimerHelper.start(millisInFuture, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinishedCur) {
                // isPromptTone is cleared the first time the prompt condition holds, so after that
                // openPromptTone returns false for the rest of this activity's life.
                if (openPromptTone(millisUntilFinishedCur) && !isFinishing() && !isQuestion) {
                    isPromptTone = false;
                }
            }

            @Override
            public void onFinish() {
                if (voiceButton.isTouchMode()) {
                    // In touch mode, the activity finishes when the button is idle or has reached
                    // the end of the dialogue.
                    if (voiceButton.isIdleStatus() || voiceButton.isEndDialogue()) {
                        finish();
                    }
                } else {
                    if (voiceButton.isIdleStatus()) {
                        finish();
                    } else {
                        startDownTimer(millisInFuture);
                    }
                }

            }
        });
    }

    private void stopDownTimer() {
        mCountDownTimerHelper.destroy();
    }

    private boolean isPromptTone = true;

    /**
     * True only when the resource flag is on, less than 120000 ms remain, the button is idle and
     * isPromptTone is still set. With the 180000 ms window, this first happens about 60 s after
     * the last activity.
     */
    private boolean openPromptTone(long millisUntilFinished) {
        return ResourceUtils.getBoolean(R.bool.isPromptTone) && millisUntilFinished < 2 * 60 * 1000 && voiceButton.isIdleStatus() && isPromptTone;
    }

    /**
     * Adapter position mapped to a one-entry map from a status key to a timer. "1" holds the
     * running question timer; "2" (correct), "3" (wrong) and "4" (hidden) hold null.
     * setQuestionData reads these keys to rebuild a recycled row.
     */
    private final Map<Integer, Map<String, CountDownTimerHelper>> mQuestionStatusMap = new HashMap<>();

    /**
     * Destroys every stored question timer but keeps the entries, so rebinding a row still shows
     * its last status key.
     */
    private void stopQuestionTimeOut() {
        for (Map.Entry<Integer, Map<String, CountDownTimerHelper>> map : mQuestionStatusMap.entrySet()) {
            Map<String, CountDownTimerHelper> status = map.getValue();
            if (status != null) {
                for (Map.Entry<String, CountDownTimerHelper> countDownTimer : status.entrySet()) {
                    CountDownTimerHelper timerHelper = countDownTimer.getValue();
                    if (timerHelper != null) {
                        timerHelper.destroy();
                    }
                }
            }
        }
    }

    /**
     * Replays speech from a tapped row. Speech and recognition already running are stopped first,
     * and the 300 ms click check stops a double tap from starting two queues.
     */
    private void clickDialogue(final Dialogue dialogue, final int position) {
        if (isFastClick(300)) {
            return;
        }
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        QiWuVoice.getInstance().getASREngine().stop();
        if (mAsrTimeOutHelper != null) {
            mAsrTimeOutHelper.stopAsrTimeOut();
        }

        {
            ArrayList<String> ttsUrl = new ArrayList<>();
            // A row from the latest reply replays from that row to the end of the reply. For
            // example, with reply [A, B, C], tapping B plays B then C; when C starts,
            // setNextNpcData finds no later line and marks the dialogue as ended. Any row missing
            // from the list is added again as it plays.
            if (mNewNpcList.contains(dialogue)) {
                final List<Dialogue> dialogueList = new ArrayList<>(mNewNpcList.subList(mNewNpcList.indexOf(dialogue), mNewNpcList.size()));
                for (int i = 0; i < dialogueList.size(); i++) {
                    ttsUrl.add(dialogueList.get(i).getTextVoiceUrl());
                }
                QiWuVoice.getInstance()
                        .getQueueTTSPlayEngine()
                        .startByUrl(ttsUrl, new OnQueueTTSPlayListener() {
                            @Override
                            public void onIndexTTSPlayBegin(int path, int size, String url) {
                                rvChat.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (!mChatAdapter.getItemList().contains(dialogueList.get(path))) {
                                            mChatAdapter.addHeDialogue(dialogueList.get(path));
                                        }
                                        setNextNpcData(dialogueList, path);
                                        startDownTimer(TIMEOUT_LIMIT);
                                    }
                                });

                            }

                            @Override
                            public void onQueueTTSPlayComplete() {
                                // Only a replay of the latest reply continues the flow when it
                                // completes (ending check, automatic listening, guide check).
                                endTTSPlayComplete();
                            }
                        });
            } else {
                // A row from an older reply plays only its own audio. The next line is chosen from
                // the full adapter list at the tapped position, and completion does nothing.
                ttsUrl.add(dialogue.getTextVoiceUrl());
                QiWuVoice.getInstance()
                        .getQueueTTSPlayEngine()
                        .startByUrl(ttsUrl, new OnQueueTTSPlayListener() {
                            @Override
                            public void onIndexTTSPlayBegin(int path, int size, String url) {
                                rvChat.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setNextNpcData(mChatAdapter.getItemList(), position);
                                        startDownTimer(TIMEOUT_LIMIT);
                                    }
                                });

                            }

                            @Override
                            public void onQueueTTSPlayComplete() {
                            }
                        });
            }
        }
    }

    /**
     * Prepares the button to play the NPC line after index. If index is the last position, the
     * button shows the end of the dialogue instead. User rows (".mine") are skipped by recursion.
     * For example, with [npc0, mine1, npc2] and index 0, position 1 is skipped and npc2 is
     * prepared; with [npc0, mine1], the recursion reaches the end.
     */
    private void setNextNpcData(List<Dialogue> dialogueList, final int index) {
        int position = index + 1;
        if (position == dialogueList.size()) {
            voiceButton.setEndDialogue();
        } else {
            final Dialogue dialogue = dialogueList.get(position);
            // A null entry leaves the button unchanged.
            if (dialogue == null) {
                return;
            }
            if (".mine".equals(dialogue.getSpeakerInfo())) {
                setNextNpcData(dialogueList, position);
                return;
            }
            voiceButton.beginDialogue();
            voiceButton.setNpcName(dialogue.getSpeakerInfo());
            // Tapping the dialogue button adds the prepared line to the list if it is missing and
            // replays from it through clickDialogue, which then prepares the line after it.
            voiceButton.getViewDialogue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!mChatAdapter.getItemList().contains(dialogue)) {
                        mChatAdapter.addHeDialogue(dialogue);
                    }
                    clickDialogue(dialogue, index + 1);
                    startDownTimer(TIMEOUT_LIMIT);
                }
            });
            FastClickUtils.hookViewClick(voiceButton.getViewDialogue(), 500);
        }
    }

    /**
     * Keeps the wake-up engine stopped while payment runs; pay restarts it whatever the result. On
     * the phone build, a user who is not logged in must bind an account first, and payment opens
     * only if binding succeeds.
     */
    private void startPayment(ChatMsgBean chatMsgBean) {
        QiWuVoice.getInstance().getWakeupEngine().stop();
        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
            App.showToast("为了您的账号安全，请绑定后购买");
            ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        pay(chatMsgBean);
                    }
                }
            });
        } else {
            pay(chatMsgBean);
        }
    }

    private void pay(ChatMsgBean chatMsgBean) {
        ActivityCallbackUtils.openPay(chatMsgBean, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                QiWuVoice.getInstance().getWakeupEngine().start();
                if (aBoolean) {
                    Bundle extras = getIntent().getExtras();
                    if (extras != null && "成为VIP".equals(extras.getString("workName"))) {
                        finish();
                    } else {
                        SessionManager.getInstance().beginSessionWithNLU("我要玩" + chatMsgBean.getShowedWorkName(),
                                mSessionListener, mOnInterceptListener);
                    }
                } else {
                    if (!chatMsgBean.isNoCancelText()) {
                        SessionManager.getInstance().beginSessionWithNLU("继续", mSessionListener, mOnInterceptListener);
                    }
                }
            }
        });
    }

    /**
     * Entry point for starting recognition from outside this class. It does nothing during the
     * quiz, while already listening, or in touch mode, where the user holds the button to talk.
     */
    public void wakeUpAsr() {
        if (isQuestion) {
            return;
        }
        if (voiceButton.isAsrStatus()) {
            return;
        }
        if (voiceButton.isTouchMode()) {
            return;
        }

        startAsr();
    }

    /**
     * Starts a new ASR session. With no network it only shows a toast. Recognition and speech
     * already running are stopped first, so the new session does not overlap audio.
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
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    if (!ResourceUtils.getBoolean(R.bool.isXiaoXunChannel)) {
                        // The begin tone plays right away only if its sounds have loaded.
                        // Otherwise a new player is created, and its load listener plays the tone
                        // when the BEGIN sound is ready and then marks loading as complete. The
                        // tone is skipped on the channel set by isXiaoXunChannel.
                        if (mSoundPlayer != null && mSoundPlayer.isLoadComplete()) {
                            mSoundPlayer.playBegin();
                        } else {
                            mSoundPlayer = new SoundPlayer(ChatActivity.this, new SoundPool.OnLoadCompleteListener() {
                                @Override
                                public void onLoadComplete(SoundPool soundPool, int id, int i1) {
                                    if (SoundPlayer.BEGIN == id) {
                                        mSoundPlayer.playBegin();
                                        mSoundPlayer.setLoadComplete(true);
                                    }
                                }
                            });
                        }
                    }
                    // The session start is posted to the root view so it runs on the UI thread
                    // after the permission callback returns. It also restarts the inactivity
                    // countdown and removes any overlay such as a quiz or story-end card.
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            SessionManager.getInstance().beginSessionWithASR(mSessionListener, mOnInterceptListener);
                            startDownTimer(TIMEOUT_LIMIT);
                            ChatActivity.this.topViewGroup.removeAllViews();
                        }
                    });
                    App.getInstance().activationWeakUp();
                } else {
                    App.showToast("麦克风权限被拒绝");
                }
            }
        });

    }

    /**
     * The returned payment settings are not read; a successful response only triggers startPayment
     * on the UI thread. On error nothing happens, and because the NLU step was already
     * intercepted, that turn ends with no reply.
     */
    private void queryPaymentSetting(final ChatMsgBean chatMsgBean) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryPaymentSetting(new APICallback<PaymentSettingBean>() {
                    @Override
                    public void onSuccess(PaymentSettingBean networkResult) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                startPayment(chatMsgBean);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }

    /**
     * Current question number. It is set to 1 when the rules appear and then taken from each bound
     * question row; onUnderstandResult shows it only while it is above 0.
     */
    private int QUESTION_NUM;

    /**
     * Turns quiz mode on, on the UI thread, and shows the rules overlay (mode 0). Confirming the
     * overlay applies the rule settings, removes it and sends "开始作答" ("start answering") to NLU,
     * which starts the first question.
     */
    private void showQuestionRule(final QuestionRuleBean questionRuleBean) {
        topViewGroup.post(new Runnable() {
            @Override
            public void run() {
                QUESTION_NUM = 1;
                isQuestion = true;
                QuestionHelper questionHelper = new QuestionHelper(0, topViewGroup, questionRuleBean, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {


                        QUESTION_TOTAL_NUM = questionRuleBean.getSetting().getTotalQuestions();
                        if (questionRuleBean.getSetting().getQuestionCountdown() > 0) {
                            QUESTION_TIMEOUT = questionRuleBean.getSetting().getQuestionCountdown() * 1000;
                        }
                        topViewGroup.removeAllViews();
                        SessionManager.getInstance().beginSessionWithNLU("开始作答", mSessionListener, mOnInterceptListener);
                    }
                });
            }
        });

    }

    /**
     * Mode 1 overlay for a passed quiz; closing it stops speech and finishes the activity, and the
     * failed-quiz overlay (mode 2) below does the same.
     */
    private void showQuestionSuccess(final QuestionRuleBean questionRuleBean) {
        topViewGroup.post(new Runnable() {
            @Override
            public void run() {
                QuestionHelper questionHelper = new QuestionHelper(1, topViewGroup, questionRuleBean, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                        finish();
                    }
                });
            }
        });

    }

    private void showQuestionFailed(final QuestionRuleBean questionRuleBean) {
        topViewGroup.post(new Runnable() {
            @Override
            public void run() {
                QuestionHelper questionHelper = new QuestionHelper(2, topViewGroup, questionRuleBean, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Status 0 shows the rules overlay. Any other status is the final result: a success count at
     * or above the unlock threshold passes, for example 6 correct with 6 needed, while 5 fails.
     * Errors are ignored, so no overlay appears.
     */
    private void queryQuestionRule(final int status) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryQuestionRule(new APICallback<QuestionRuleBean>() {
                    @Override
                    public void onSuccess(QuestionRuleBean questionRuleBean) {
                        if (status == 0) {
                            showQuestionRule(questionRuleBean);
                        } else {
                            if (questionRuleBean.getQuestionsCurrent().getSuccessCount() >= questionRuleBean.getSetting().getUnlockQuestions()) {
                                showQuestionSuccess(questionRuleBean);
                            } else {
                                showQuestionFailed(questionRuleBean);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * Runs when an NPC reply has finished playing. If the progress helper says the work has
     * reached an ending, the ending is shown. Otherwise hands-free mode starts listening again
     * once the guide is done, and touch mode plays a prompt sound instead.
     */
    private void endTTSPlayComplete() {
        if (mProgressHelper != null && mProgressHelper.isEnding()) {
            mProgressHelper.showEnding(new Consumer<WorkEndingBean>() {
                @Override
                public void accept(WorkEndingBean endingBean) {
                    // A new ending record reports analytics and shows the story-end card, using
                    // the prefetched card when there is one. Otherwise the activity finishes after
                    // 800 ms, unless it is already finishing.
                    if (endingBean != null && endingBean.isNewRecord()) {
                        UmengUtils.onEvent("story_finish_page" , UmengUtils.getMap( "story_id" ,tvTitle.getText().toString().trim() ));
                        UmengUtils.onEvent("story_finish_page" , UmengUtils.getMap("finished_time" ,"" + endingBean.getUnlockEnding() ) );
                        if (mCardTakeBean!=null){
                            showCardTake(mCardTakeBean);
                        }else {
                            queryUserCardTake(new Consumer<CardTakeBean>() {
                                @Override
                                public void accept(CardTakeBean cardTakeBean) {
                                    showCardTake(cardTakeBean);
                                }
                            });
                        }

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
            // Runs right after showEnding is called, without waiting for its callback, so the
            // guide step moves on even if the ending request fails.
            saveGuideSteps();
        } else {
            if (!voiceButton.isTouchMode()) {
                if (SPUtils.getInstance().getInt("guideSteps", 1) > 4) {
                    startAsr();
                }
            } else {
                SoundPoolUtils.playOnce(R.raw.prompt);
            }
            checkShowGuide();
        }

    }

    /**
     * Fetches the story-end card. Errors are ignored, so a failed request shows no card and does
     * not finish the activity. A null consumer makes this a request whose result is discarded.
     */
    private void queryUserCardTake(final Consumer<CardTakeBean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryUserCardTake(new APICallback<CardTakeBean>() {
                    @Override
                    public void onSuccess(CardTakeBean networkResult) {
                        if (consumer != null) {
                            consumer.accept(networkResult);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });

    }

    /**
     * While the card is shown, screen-on is turned off and the tag is set to false. Closing the
     * card turns both back on. If the activity is destroyed while the card is still open,
     * onSupportDestroy uses the tag to restore screen-on.
     */
    private void showCardTake(final CardTakeBean cardTakeBean) {
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                topViewGroup.setTag(false);
                App.getInstance().setScreenOn(false);
                StoryEndHelper storyEndHelper = new StoryEndHelper(ChatActivity.this, topViewGroup, cardTakeBean, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        topViewGroup.setTag(true);
                        App.getInstance().setScreenOn(true);
                    }
                });
            }
        });

    }

    /**
     * After the guide is finished (step above 4), each ending also adds 1 to completedWorks. Step
     * 4 moves to guideJump (default 5) and sets retainNum to 2; step 5 moves to 6 and sets
     * retainNum2 to 2; other steps stay the same. For example, step 5 adds one completed work and
     * then becomes 6.
     */
    private void saveGuideSteps() {
        int guideSteps = SPUtils.getInstance().getInt("guideSteps", 1);
        if (guideSteps>4){
            int completedWorks = SPUtils.getInstance().getInt("completedWorks", 0);
            SPUtils.getInstance().put("completedWorks",completedWorks+1);
        }

        switch (guideSteps){
            case 4:

                SPUtils.getInstance().put("retainNum",2);
                SPUtils.getInstance().put("guideSteps",SPUtils.getInstance().getInt("guideJump", 5));
                UmengUtils.onEvent("view_guide_story_page" ,UmengUtils.getMap("page_name" ,"pass_speech_guide"));
                break;
            case 5:
                SPUtils.getInstance().put("guideSteps", 6);
                SPUtils.getInstance().put("retainNum2",2);
                break;

        }

    }

    /**
     * Sets guideChat to 1 once, and only when all of these hold: progress is exactly 20, guideChat
     * is still 0, no works are completed and the guide is at step 4.
     */
    private void checkShowGuide() {
        if (mProgressHelper != null && mProgressHelper.getProgress() == 20 &&
                SPUtils.getInstance().getInt("guideChat", 0) == 0 &&
                SPUtils.getInstance().getInt("completedWorks", 0) == 0 &&
                SPUtils.getInstance().getInt("guideSteps", 1) == 4) {
            SPUtils.getInstance().put("guideChat", 1);
        }
    }

    /**
     * Looks up the story so the analytics event can record whether its labels include "VIP" (1) or
     * not (0). The superclass callbacks run first in both outcomes.
     */
    private void queryStoryInfo(String workName){
        QiWuService.getInstance()
                .getRequestAPI(StoryAPI.class)
                .queryStoryInfo(workName, new DelayDialogCallbackHelper<StoryInfo>(this) {
                    @Override
                    public void onSuccess(StoryInfo itemStoryInfo) {
                        super.onSuccess(itemStoryInfo);
                        if (itemStoryInfo.getLabels().contains("VIP")){
                            UmengUtils.onEvent("click_main_page_story" ,UmengUtils.getMap( " is_vip" ,"1" ));
                        }else {
                            UmengUtils.onEvent("click_main_page_story" ,UmengUtils.getMap( " is_vip" ,"0" ));
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                    }
                });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    private ImageScreenHelper mImageScreenHelper;

    /**
     * Chat list adapter. TYPE_HE rows use the left layout with speaker name, voice replay, plot
     * thumbnail and quiz widgets; all other rows use the right layout with plain text. It shares
     * the quiz state (isQuestion, QUESTION_NUM, mQuestionStatusMap) with the activity.
     */
    private final AbstractChatAdapter mChatAdapter = new AbstractChatAdapter() {

        private boolean isShowText;
        // Question number mapped to the adapter position bound for it, and adapter position mapped
        // to the question widget last bound there. Together they let a new question mark the
        // previous question's row as correct or wrong.
        private final Map<Integer, Integer> mQuestionPositionMap = new HashMap<>();
        private final Map<Integer, View> mQuestionViewMap = new HashMap<>();

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, Dialogue dialogue, int position) {
            if (holder.getViewType() == TYPE_HE) {
                setLeftChat(holder, dialogue, position);
            } else {

                setRightChat(holder, dialogue, position);
            }
        }

        /**
         * 左边显示内容
         */
        private void setLeftChat(final CommonViewHolder holder, final Dialogue dialogue, final int position) {
            ImageView ivImg = holder.getView(R.id.ivImg);
            TextView tvName = holder.getView(R.id.tvName);
            View rlVoice = holder.getView(R.id.rlVoice);
            TextView tvSeconds = holder.getView(R.id.tvSeconds);
            CheckBox cbChatText = holder.getView(R.id.cbChatText);
            View clTextLeft = holder.getView(R.id.clTextLeft);
            TextView tvTextLeft = holder.getView(R.id.tvTextLeft);
            tvName.setText(dialogue.getSpeakerInfo());

            // Text containing either marker is passed through questionStringEnd before display.
            if (dialogue.getText().contains("☛") || dialogue.getText().contains("☚")) {
                tvTextLeft.setText(StringUtils.questionStringEnd(dialogue.getText()));
            } else {
                tvTextLeft.setText(dialogue.getText());
            }
            // In quiz mode the text checkbox is always shown and the row's question widgets are
            // updated; otherwise the checkbox follows the isShowNpcText resource and the question
            // area is hidden.
            if (isQuestion) {
                cbChatText.setVisibility(View.VISIBLE);
                setQuestionData(holder, dialogue, position);
            } else {
                cbChatText.setVisibility(ResourceUtils.getBoolean(R.bool.isShowNpcText) ? View.VISIBLE : View.GONE);
                holder.getView(R.id.llQuestion).setVisibility(View.GONE);
            }
            final View vPlot = holder.getView(R.id.vPlot);
            View csPlot = holder.getView(R.id.csPlot);
            ImageView ivPlot = holder.getView(R.id.ivPlot);
            final String plotImgUrl = dialogue.getPlotImgUrl();
            // The thumbnail appears only when the dialogue has a plot image and the image helper
            // exists. Tapping it switches to the full-screen image the same way
            // onIndexDialoguePlayBegin does.
            if (!TextUtils.isEmpty(plotImgUrl) && mImageScreenHelper != null) {
                vPlot.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(ivPlot.getContext(), plotImgUrl, ivPlot);
                csPlot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UmengUtils.onEvent("click_chat_page_play_mode" , UmengUtils.getMap( "switch" ,"切换至沉浸模式" ));

                        voiceButton.setScreenType(1);
                        mImageScreenHelper.showImageScreen(plotImgUrl, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                voiceButton.setScreenType(0);
                                if (voiceButton.isAsrStatus()) {
                                    voiceButton.beginAsr();
                                }
                            }
                        });
                    }
                });
            } else {
                vPlot.setVisibility(View.GONE);
            }
            rlVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replay is turned off during the quiz, so tapping a question row cannot
                    // restart question audio.
                    if (!isQuestion) {
                        clickDialogue(dialogue, position);
                    }
                }
            });
            FastClickUtils.hookViewClick(rlVoice, 500);
            // Clears any checkbox listener left on a recycled view.
            cbChatText.setOnCheckedChangeListener(null);
        }

        // Rebuilds one quiz row. The part of the text returned by questionStringStart is parsed as
        // QuestionBean JSON only if it contains "num"; any other row hides the question area. The
        // status saved in mQuestionStatusMap for this position is shown first, and then the row is
        // checked for being a new question.
        private void setQuestionData(final CommonViewHolder holder, final Dialogue dialogue, final int position) {
            final View llQuestion = holder.getView(R.id.llQuestion);
            final TextView tvQuestionTimer = holder.getView(R.id.tvQuestionTimer);
            final ImageView ivQuestionStatus = holder.getView(R.id.ivQuestionStatus);
            String text = dialogue.getText();
            String s = StringUtils.questionStringStart(text);
            if (s.contains("num")) {
                QuestionBean questionBean = JsonConverter.fromJson(s, QuestionBean.class);
                final int num = questionBean.getNum();
                String key = null;
                CountDownTimerHelper timerHelper = null;
                Map<String, CountDownTimerHelper> mQuestionStatus = mQuestionStatusMap.get(position);
                if (mQuestionStatus != null) {
                    // Each status map holds one entry, so the loop keeps that single key and
                    // timer.
                    for (Map.Entry<String, CountDownTimerHelper> entry : mQuestionStatus.entrySet()) {
                        key = entry.getKey();
                        timerHelper = entry.getValue();
                    }
                }
                if (key != null) {
                    llQuestion.setVisibility(View.VISIBLE);
                    switch (key) {
                        // A running timer cannot be reused after rebinding, so it is destroyed and
                        // a new one starts from mQuestionTime, the remaining time last reported by
                        // any question timer.
                        case "1":

                            if (timerHelper != null) {
                                timerHelper.destroy();
                            }
                            tvQuestionTimer.setVisibility(View.VISIBLE);
                            ivQuestionStatus.setVisibility(View.GONE);
                            setCountDownTimer(llQuestion, tvQuestionTimer, position, mQuestionTime);
                            break;
                        case "2":
                            ivQuestionStatus.setVisibility(View.VISIBLE);
                            tvQuestionTimer.setVisibility(View.GONE);
                            ivQuestionStatus.setImageResource(R.mipmap.chuangguan_img_zhengque);
                            break;
                        case "3":
                            ivQuestionStatus.setVisibility(View.VISIBLE);
                            tvQuestionTimer.setVisibility(View.GONE);
                            ivQuestionStatus.setImageResource(R.mipmap.chuangguan_img_cuowu);
                            break;
                        default:
                            llQuestion.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    llQuestion.setVisibility(View.GONE);
                    tvQuestionTimer.setVisibility(View.GONE);
                    ivQuestionStatus.setVisibility(View.GONE);
                }
                // A row counts as new when its question number has not been seen, or when it is
                // the end row and appears at a different position than the one stored. For
                // example, num 3 with a total of 10 sets the title to "亲子益智闯关3/10" and starts a 30
                // s countdown showing "30s". The end row starts no countdown.
                if (!mQuestionPositionMap.containsKey(num) || (questionBean.isEnd() && !Integer.valueOf(position).equals(mQuestionPositionMap.get(num)))) {
                    mQuestionPositionMap.put(num, position);
                    QUESTION_NUM = num;
                    tvTitle.setText("亲子益智闯关" + QUESTION_NUM + "/" + QUESTION_TOTAL_NUM);
                    if (!questionBean.isEnd()) {
                        llQuestion.setVisibility(View.VISIBLE);
                        tvQuestionTimer.setVisibility(View.VISIBLE);
                        tvQuestionTimer.setText(QUESTION_TIMEOUT / 1000 + "s");
                        setCountDownTimer(llQuestion, tvQuestionTimer, position, QUESTION_TIMEOUT);
                    }
                    // The previous question's row is marked using this bean's isAnswer, as correct
                    // (status "2") or wrong ("3"), and its timers are destroyed. If that row's
                    // view was never recorded, the method returns early, which also skips the end
                    // handling and recording this row's view.
                    Integer previousPosition = mQuestionPositionMap.get(num - 1);
                    if (previousPosition != null) {
                        View beforeView = mQuestionViewMap.get(previousPosition);
                        if (beforeView == null) {
                            return;
                        }
                        View viewById = beforeView.findViewById(R.id.llQuestion);
                        TextView viewTimer = beforeView.findViewById(R.id.tvQuestionTimer);
                        ImageView viewStatus = beforeView.findViewById(R.id.ivQuestionStatus);
                        viewById.setVisibility(View.VISIBLE);
                        viewTimer.setVisibility(View.GONE);
                        viewStatus.setVisibility(View.VISIBLE);
                        Map<String, CountDownTimerHelper> countDownTimerHelperMap = mQuestionStatusMap.get(previousPosition);
                        if (countDownTimerHelperMap != null) {
                            for (Map.Entry<String, CountDownTimerHelper> entry : countDownTimerHelperMap.entrySet()) {
                                CountDownTimerHelper value = entry.getValue();
                                if (value != null) {
                                    value.destroy();
                                }
                            }
                            HashMap<String, CountDownTimerHelper> map = new HashMap<>();
                            map.put("4", null);
                            mQuestionStatusMap.put(previousPosition, map);
                        }

                        Map<String, CountDownTimerHelper> map = new HashMap<>();
                        if (questionBean.isAnswer()) {
                            viewStatus.setImageResource(R.mipmap.chuangguan_img_zhengque);
                            map.put("2", null);
                        } else {
                            viewStatus.setImageResource(R.mipmap.chuangguan_img_cuowu);
                            map.put("3", null);
                        }
                        mQuestionStatusMap.put(previousPosition, map);

                    }
                    // On the end row, its voice plays first and the final result is requested when
                    // playback completes; without a voice URL the result is requested at once.
                    // Either way, speech and all question timers stop.
                    if (questionBean.isEnd()) {
                        String textVoiceUrl = dialogue.getTextVoiceUrl();
                        if (!TextUtils.isEmpty(textVoiceUrl)) {
                            voiceButton.reset();
                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                            ArrayList<String> ttsUrl = new ArrayList<>();
                            ttsUrl.add(textVoiceUrl);
                            QiWuVoice.getInstance()
                                    .getQueueTTSPlayEngine()
                                    .startByUrl(ttsUrl, new OnQueueTTSPlayListener() {
                                        @Override
                                        public void onIndexTTSPlayBegin(int i, int i1, String s) {

                                        }

                                        @Override
                                        public void onQueueTTSPlayComplete() {
                                            queryQuestionRule(-1);
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                            stopQuestionTimeOut();
                                        }
                                    });
                        } else {
                            queryQuestionRule(-1);
                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                            stopQuestionTimeOut();
                        }

                    }

                }

            } else {
                llQuestion.setVisibility(View.GONE);
            }

            // Records this row's question widget so the next question can mark it.
            mQuestionViewMap.put(position, llQuestion);
        }

        // Milliseconds left, as last reported by whichever question timer ticked most recently; it
        // is shared by all rows.
        private long mQuestionTime;

        // Starts a question countdown for one row and records it as status "1" at that position.
        // Each tick shows whole seconds by integer division, for example 29500 ms shows "29s".
        // When time runs out, "作答超时" ("answer timed out") goes to NLU, the widgets are hidden and
        // the status becomes "4".
        private void setCountDownTimer(final View llQuestion, final TextView tvQuestionTimer, final int position, long time) {
            CountDownTimerHelper timerHelper = new CountDownTimerHelper(ChatActivity.this);
            timerHelper.start(time, new CountDownTimerHelper.CallBack() {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvQuestionTimer.setText(millisUntilFinished / 1000 + "s");
                    mQuestionTime = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    SessionManager.getInstance().beginSessionWithNLU("作答超时", mSessionListener, mOnInterceptListener);
                    llQuestion.setVisibility(View.GONE);
                    tvQuestionTimer.setVisibility(View.GONE);

                    Map<String, CountDownTimerHelper> map = new HashMap<>();
                    map.put("4", null);
                    mQuestionStatusMap.put(position, map);

                }
            });
            Map<String, CountDownTimerHelper> map = new HashMap<>();
            map.put("1", timerHelper);
            mQuestionStatusMap.put(position, map);
        }

        /**
         * 右边显示内容
         */
        private void setRightChat(CommonViewHolder holder, Dialogue dialogue, int position) {
            TextView tvTextRight = holder.getView(R.id.tvTextRight);
            tvTextRight.setText(dialogue.getText());

        }

        @Override
        protected Object getIItemView() {
            return R.layout.item_chat_right;
        }

        @Override
        protected Object getHeItemView() {
            return R.layout.item_chat_left;
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 竞技结束
     */
    public void athleticsWorkEnd() {

        String workName = getIntent().getExtras().getString("workName");
        Bundle bundle = BundleUtil.newBuilder()
                .putString("workName", workName)
                .build();
        ActivityUtils.startActivity(bundle, AthleticsEndActivity.class);
        finish();
    }

    private void competitiveGame() {
    }

    private void upDataPower() {
    }
}
