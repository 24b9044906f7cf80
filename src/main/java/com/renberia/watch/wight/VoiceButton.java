/*
 * A compound voice-input control that inflates one layout holding five panels (idle, think,
 * partial, dialogue, ASR), shows one at a time, and tracks which one is showing in the integer
 * mType. reset() hides all five before a panel is shown. Callers drive it with beginIdle,
 * beginAsr, beginThink, beginDialogue and setEndDialogue, and pass speech text through
 * setPartialText, setAsrResult and setTextResult. setTouchModelListener wires the idle panel as
 * either a tap button or a press-and-hold button, depending on the stored chatButtonMode
 * preference, and reports start, cancel and submit to a TouchModelListener. In hold mode it also
 * fills a container supplied by the caller with an overlay that shows live text, a 30-second
 * countdown and scrolling prompt rows built from mPromptList. Network and energy-versus-membership
 * checks gate every start, and hold mode also checks microphone permission.
 */
package com.renberia.watch.wight;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.NetworkUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ScreenUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.github.dfqin.grantor.PermissionsUtil;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.bean.RecommendMsgBean;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.NewGuideHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.FastClickUtils;
import com.renberia.watch.utils.UserUtils;

import java.util.ArrayList;

/**
 * Every constructor ends in the three-argument one, so the layout is inflated and all panels are
 * bound before any public method can be called.
 */
public class VoiceButton extends androidx.constraintlayout.widget.ConstraintLayout {

    public final static int DIALOG_SCREEN = 0;//微信聊天界面
    public final static int IMAGE_SCREEN = 1;//AI小孔明

    //多模聊天 点击模式
    public static final String CLICK_MODE = "clickMode";
    //多模聊天 触摸模式
    public static final String TOUCH_MODE = "touchMode";

    private final Context mContext;

    private ViewGroup viewIdle;
    private ViewGroup viewDialogue;
    private ViewGroup viewAsr;
    private ViewGroup viewThink;
    private ViewGroup viewPartial;

    private View vBackground;
    private TextView tvPartialText;

    private TextView tvTouchPartialText;
    /**
     * Holds the recognised text built up so far. setAsrResult appends to it rather than replacing
     * it, so it keeps growing until cancelAsrResult runs or a new hold-to-talk recording starts.
     */
    private String asrResult = "";

    //提示
    private ArrayList<RecommendMsgBean> mPromptList = new ArrayList<>();

    //尝试启动VIP 工作模式
    public boolean isVipWork() {
        return vipWork;
    }

    public void setVipWork(boolean vipWork) {
        this.vipWork = vipWork;
    }

    /**
     * When true, a non-member with no energy left gets the membership popup instead of starting
     * recognition, unless EnergyHelper reports that chat is always allowed.
     */
    private boolean vipWork;
    //是否开通会员
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
    /**
     * The payment callbacks in the popup write the purchase result here, so a successful payment
     * lifts the energy gate for later presses.
     */
    private boolean isVip;
    public String getAsrResult() {
        return asrResult;
    }

    public void setAsrResult(String asrResult) {
        // Appends the trimmed piece. For example, "你好 " followed by " 世界" gives "你好世界". A null
        // argument throws on trim().
        this.asrResult += asrResult.trim();
    }

    public void cancelAsrResult(){
        asrResult = "";
    }

    public boolean isTouchButton() {
        return isTouchButton;
    }

    public void setTouchButton(boolean touchButton) {
        isTouchButton = touchButton;
    }

    /**
     * True only while a hold-to-talk recording is running. startAsr sets it, and a release or the
     * countdown finishing clears it. ACTION_MOVE ignores finger movement while it is false.
     */
    private boolean isTouchButton;

    public boolean isAsrCancel() {
        return isAsrCancel;
    }

    public void setAsrCancel(boolean asrCancel) {
        isAsrCancel = asrCancel;
    }

    private boolean isAsrCancel;

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * Compared with IMAGE_SCREEN in setPartialText; only that screen type swaps to the
     * partial-text panel.
     */
    private int screenType;

    public VoiceButton(@NonNull Context context) {
        this(context, null);
    }

    public VoiceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view itself, so idleInit can look up the panels by id
     * immediately afterwards.
     */
    public VoiceButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_vocie_button, this);
        idleInit();
    }

    private void idleInit() {
        viewIdle = findViewById(R.id.viewIdle);
        viewDialogue = findViewById(R.id.viewDialogue);
        viewAsr = findViewById(R.id.viewAsr);
        viewThink = findViewById(R.id.viewThink);
        viewPartial = findViewById(R.id.viewPartial);
        vBackground = findViewById(R.id.vBackground);
        tvPartialText = findViewById(R.id.tvPartialText);
        tvIdleText = findViewById(R.id.tvIdleText);

        // viewList holds exactly the panels that reset() hides. A new panel must be added here for
        // the state switches to hide it.
        viewList.add(viewIdle);
        viewList.add(viewThink);
        viewList.add(viewPartial);
        viewList.add(viewDialogue);
        viewList.add(viewAsr);

        ConstraintLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The wave line fills the ASR panel and its animation is started once here, at
        // construction, rather than in beginAsr.
        LineView lineView = new LineView(getContext());
        lineView.setLayoutParams(params);
        lineView.waveAnim();
        viewAsr.addView(lineView);

        viewThink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the thinking panel returns straight to the idle state.
                beginIdle();
            }
        });
    }

    public void clearPromptList() {
        mPromptList.clear();
    }

    public void setPromptList(ArrayList<RecommendMsgBean> promptList) {
        // Copies the entries, so later changes to the caller's list are not seen. The copy is only
        // read when a hold-to-talk prompt display runs. A null argument throws.
        mPromptList.clear();
        mPromptList.addAll(promptList);
    }

    /**
     * 重置
     */
    public void reset() {
        // Hides every panel without touching mType; each caller sets mType itself.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * 切换成识别界面
     */
    public void beginAsr() {
        // mType becomes 1 in both modes, but the panels only switch in click mode; in touch mode
        // the overlay from setTouchModelListener shows the recording instead. The true tag arms
        // setPartialText to swap panels on the first partial result.
        mType = 1;
        if (!isTouchMode()) {
            reset();
            viewAsr.setVisibility(View.VISIBLE);
            tvPartialText.setTag(true);
        }

    }

    /**
     * 切换成 思考中界面
     */
    public void beginThink() {
        mType = 2;
        reset();
        viewThink.setVisibility(View.VISIBLE);
    }

    /**
     * 切换成 待机界面
     */
    public void beginIdle() {
        mType = 0;
        reset();
        viewIdle.setVisibility(View.VISIBLE);
    }

    public void beginDialogue() {
        // The dialogue panel is shown before the listener is notified, so the listener sees mType
        // already set to 3.
        mType = 3;
        reset();
        viewDialogue.setVisibility(View.VISIBLE);
        if (mVoiceStatusListener != null) {
            mVoiceStatusListener.onBeginDialogue();
        }
    }

    //接收实时识别结果
    public void setPartialText(String text) {
        // tvTouchPartialText stays null until touch mode has been set up by setTouchModelListener,
        // hence the null check.
        if (isTouchMode()) {
            if (tvTouchPartialText != null) {
                tvTouchPartialText.setText(text);
            }
        }
        if (screenType == IMAGE_SCREEN) {

            // The tag is null before any beginAsr, so nothing switches. After beginAsr it is true,
            // so the first call hides the ASR panel, clears any old text, shows the partial panel
            // and sets the tag to false. Later calls only replace the text.
            Boolean tag = (Boolean) tvPartialText.getTag();
            if (tag != null && tag) {
                mType = 1;
                reset();
                tvPartialText.setTag(false);
                tvPartialText.setText("");
                viewPartial.setVisibility(View.VISIBLE);
            }
            tvPartialText.setText(text);
        }
    }

    /**
     * Label on the idle panel. Its text follows the mode and the stage of the gesture: tap to
     * speak, hold to speak, release to send, release to cancel.
     */
    private TextView tvIdleText;

    /**
     * @param viewGroup
     * @param uiButtonListener 点击和 触摸模式都能监听
     */
    public void setTouchModelListener(ViewGroup viewGroup, TouchModelListener uiButtonListener) {

        // Both listeners are cleared and the container emptied so repeated calls do not stack
        // handlers or overlays. Enabling the panel undoes the setEnabled(false) that a countdown
        // timeout leaves behind.
        viewIdle.setOnClickListener(null);
        viewIdle.setOnTouchListener(null);
        viewIdle.setEnabled(true);
        viewGroup.removeAllViews();
        if (!isTouchMode()) {
            tvIdleText.setText("点击说话");
            viewIdle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected()) {
                        App.showToast("当前无网络连接");
                        return;
                    }
                    // Blocked only when all four hold: not a member, vipWork on, energy at or
                    // below zero, and no always-allow switch. Otherwise start() runs.
                    if (!isVip && vipWork && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0 && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
                        new DefaultPopup(getContext(), EnergyHelper.INSTANCE.getAmountText(), EnergyHelper.INSTANCE.getRuleText(), "取消", "成为会员", new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                // On confirm, queued TTS playback is stopped first. On the phone
                                // build without login the user must bind an account, and payment
                                // opens only if binding succeeds. The payment result is stored
                                // through setVip.
                                if (aBoolean) {
                                    QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                    if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                        App.showToast("为了您的账号安全，请绑定后购买");
                                        ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean aBoolean) {
                                                            setVip(aBoolean);
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    } else {
                                        ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                setVip(aBoolean);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    } else {
                        if (uiButtonListener != null) {
                            uiButtonListener.start();
                        }
                    }
                }
            });
            FastClickUtils.hookViewClick(viewIdle, 500);

        } else {
            tvIdleText.setText("按住说话");
            // The only permission checked before and after a press is audio recording.
            String[] PERMISSIONS_ALL = {Manifest.permission.RECORD_AUDIO};
            View kfTouchButton = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_voice_button_ui, null);
            viewGroup.addView(kfTouchButton);

            TextView tvCancel = kfTouchButton.findViewById(R.id.tvCancel);

            // The tag is a Boolean flag meaning the finger is in the cancel zone. It must be set
            // before any read, because ACTION_MOVE and onFinish unbox it with a (boolean) cast,
            // which would throw on null.
            tvCancel.setTag(false);

            View vTouchAsr = kfTouchButton.findViewById(R.id.vTouchAsr);

            LottieAnimationView vAsrLottie = kfTouchButton.findViewById(R.id.vAsrLottie);

            vAsrLottie.setAnimation("asr_anima.json");
            // A repeat count of -1 loops the animation until it is stopped.
            vAsrLottie.setRepeatCount(-1);

            // From here on, setPartialText and setTextResult also write into the overlay's text
            // view.
            tvTouchPartialText = kfTouchButton.findViewById(R.id.tvTouchPartialText);
            TextView tvTime = kfTouchButton.findViewById(R.id.tvTime);
            View vTop = kfTouchButton.findViewById(R.id.vTop);

            AutoPollRecyclerView vRecycler = kfTouchButton.findViewById(R.id.vRecycler);
            AutoPollRecyclerView vRecycler2 = kfTouchButton.findViewById(R.id.vRecycler2);
            AutoPollRecyclerView vRecycler3 = kfTouchButton.findViewById(R.id.vRecycler3);

            Runnable showPrompt = new Runnable() {
                @Override
                public void run() {
                    // Posted 1.5 s into a recording. It returns early if the overlay has already
                    // been hidden by a release or timeout.
                    if (viewGroup.getVisibility() == View.GONE) {
                        return;
                    }

                    ArrayList<RecommendMsgBean> top = new ArrayList<>();
                    ArrayList<RecommendMsgBean> up = new ArrayList<>();
                    ArrayList<RecommendMsgBean> down = new ArrayList<>();
                    // Splits the prompts by index: 0–4 go to the top row, 5–9 to the second row
                    // and the rest to the third. For example, 12 prompts give rows of 5, 5 and 2.
                    // Empty rows are not shown.
                    for (int i = 0; i < mPromptList.size(); i++) {
                        RecommendMsgBean recommendMsgBean = mPromptList.get(i);
                        if (i < 5) {
                            top.add(recommendMsgBean);
                        } else if (i < 10) {
                            up.add(recommendMsgBean);
                        } else {
                            down.add(recommendMsgBean);
                        }
                    }

                    if (!top.isEmpty()) {
                        AnimationUtils.fadeIn(vTop);
                        setRecycler(vRecycler, top, 2);
                    }
                    if (!up.isEmpty()) {
                        setRecycler(vRecycler2, up, 1);
                    }
                    if (!down.isEmpty()) {
                        setRecycler(vRecycler3, down, 3);
                    }
                }
            };


            // One timer helper per setTouchModelListener call, shared by startAsr (which starts
            // it) and ACTION_UP (which destroys it).
            CountDownTimerHelper countDownTimerHelper = new CountDownTimerHelper();
            // Runs 200 ms after the press. A release before then removes it, so nothing starts and
            // the listener is not told.
            Runnable startAsr = new Runnable() {
                @Override
                public void run() {

                    if (uiButtonListener != null) {
                        // Queued TTS playback is stopped before start() begins recording. The
                        // overlay is shown, and the text fields are emptied so the last
                        // recording's text does not carry over.
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                        AnimationUtils.fadeIn(viewGroup);
                        setTouchButton(true);
                        uiButtonListener.start();
                        tvIdleText.setText("松手发送");
                        vTouchAsr.setVisibility(VISIBLE);

                        vAsrLottie.playAnimation();

                        tvTouchPartialText.setText("");
                        asrResult = "";

                        viewIdle.getHandler().postDelayed(showPrompt, 1500);
                        tvTime.setVisibility(View.GONE);
                        // Caps a recording at 30 seconds. When it runs out, onFinish submits or
                        // cancels it as if the finger had been lifted.
                        countDownTimerHelper.start(30 * 1000, new CountDownTimerHelper.CallBack() {
                            @Override
                            public void onTick(long time) {
                                // The countdown shows only in the last 6 seconds. Integer division
                                // truncates, so 5400 ms shows "5秒".
                                if (time <= 6000) {
                                    tvTime.setVisibility(View.VISIBLE);
                                    tvTime.setText(time / 1000 + "秒");
                                }
                            }

                            @Override
                            public void onFinish() {
                                boolean isCancel = (boolean) tvCancel.getTag();
                                // A disabled view no longer passes events to its OnTouchListener,
                                // so the finger's later release is not handled by ACTION_UP. The
                                // panel stays disabled until setTouchModelListener runs again and
                                // re-enables it.
                                viewIdle.setEnabled(false);
                                tvIdleText.setText("按住说话");
                                setTouchButton(false);
                                // Timeouts report isTimeOut = true. Whether the recording is
                                // cancelled or submitted depends on whether the finger was in the
                                // cancel zone when time ran out.
                                if (isCancel) {
                                    tvCancel.setTag(false);
                                    tvCancel.clearAnimation();
                                    tvCancel.setVisibility(View.INVISIBLE);
                                    uiButtonListener.cancel(true);
                                } else {
                                    uiButtonListener.sub(true);
                                }
                                // Same teardown as on release: hide the overlay, stop and hide the
                                // prompt rows, and drop a pending prompt display.
                                viewGroup.setVisibility(View.GONE);
                                vRecycler.stop();
                                vRecycler2.stop();
                                vRecycler3.stop();

                                vRecycler.setVisibility(GONE);
                                vRecycler2.setVisibility(GONE);
                                vRecycler3.setVisibility(GONE);
                                vTop.setVisibility(GONE);
                                viewIdle.getHandler().removeCallbacks(showPrompt);
                            }
                        });
                    }
                }
            };

            // Pulses the cancel hint between 90% and 100% of its size around its centre, 300 ms
            // each way, until clearAnimation.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);// 设置动画持续时间
            scaleAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数，-1表示无限循环
            scaleAnimation.setRepeatMode(Animation.REVERSE);// 设置重复模式
            // Vertical distance above the button's top edge that switches a hold into the cancel
            // zone.
            int moveDistance = ScreenUtils.dp2px(30f);
            viewIdle.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //判断网络  权限
                            if (!NetworkUtils.isConnected()) {
                                App.showToast("当前无网络连接");
                                return true;
                            }
                            if (!isVip && vipWork && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0 && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
                                new DefaultPopup(getContext(), EnergyHelper.INSTANCE.getAmountText(), EnergyHelper.INSTANCE.getRuleText(), "取消", "成为会员", new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        if (aBoolean) {
                                            QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                                            if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                                App.showToast("为了您的账号安全，请绑定后购买");
                                                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                                @Override
                                                                public void accept(Boolean aBoolean) {
                                                                    setVip(aBoolean);
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else {
                                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        setVip(aBoolean);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                                return true;
                            }
                            // Without permission the system request is shown and the press starts
                            // nothing; the user must press again once permission is granted.
                            if (!PermissionsUtil.hasPermission(App.getInstance(), PERMISSIONS_ALL)) {
                                App.getInstance().checkRecordAudioPermissions(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        if (!aBoolean) {
                                            App.showToast("麦克风权限被拒绝");
                                        }
                                    }
                                });
                            } else {
                                // Stops ancestors from intercepting, so the MOVE and UP events of
                                // this gesture keep reaching this listener.
                                VoiceButton.this.getParent().requestDisallowInterceptTouchEvent(true);
                                viewIdle.getHandler().postDelayed(startAsr, 200);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // y is relative to the button, so negative values lie above it. With
                            // moveDistance at 60 px, y = -80 enters the cancel zone and y = -40
                            // leaves it. The tag keeps each branch from rerunning on every move.
                            if (isTouchButton) {
                                float y = event.getY();
                                boolean isCancel = (boolean) tvCancel.getTag();
                                if (-moveDistance > y && !isCancel) {
                                    tvCancel.setTag(true);
                                    tvCancel.setVisibility(View.VISIBLE);
                                    tvCancel.startAnimation(scaleAnimation);
                                    tvIdleText.setText("松手取消");
                                    vTouchAsr.setVisibility(GONE);
                                } else if (-moveDistance < y && isCancel) {
                                    tvCancel.setTag(false);
                                    tvCancel.clearAnimation();
                                    tvCancel.setVisibility(View.INVISIBLE);
                                    tvIdleText.setText("松手发送");
                                    vTouchAsr.setVisibility(VISIBLE);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            //判断网络  权限
                            if (!isTouchButton && !NetworkUtils.isConnected()) {
                                viewIdle.getHandler().removeCallbacks(startAsr);
                                return true;
                            }
                            if (!PermissionsUtil.hasPermission(App.getInstance(), PERMISSIONS_ALL)) {
                                return true;
                            }
                            // Gives touch interception back to the parent and removes a start
                            // still waiting out its 200 ms.
                            getParent().requestDisallowInterceptTouchEvent(false);
                            viewIdle.getHandler().removeCallbacks(startAsr);
                            float y = event.getY();
                            viewGroup.setVisibility(View.GONE);
                            vRecycler.stop();
                            vRecycler2.stop();
                            vRecycler3.stop();
                            vRecycler.setVisibility(GONE);
                            vRecycler2.setVisibility(GONE);
                            vRecycler3.setVisibility(GONE);
                            vTop.setVisibility(GONE);
                            viewIdle.getHandler().removeCallbacks(showPrompt);
                            tvIdleText.setText("按住说话");
                            boolean wasRecording = isTouchButton;
                            setTouchButton(false);
                            // The final release position decides, not the tag. A release above the
                            // threshold calls cancel(false) even if the 200 ms start never fired.
                            if (-moveDistance > y) {
                                tvCancel.setTag(false);
                                tvCancel.clearAnimation();
                                tvCancel.setVisibility(View.INVISIBLE);
                                if (uiButtonListener != null) {
                                    uiButtonListener.cancel(false);
                                }
                            } else {
                                // wasRecording is captured before the flag is cleared, so a tap
                                // released within 200 ms submits nothing.
                                if (uiButtonListener != null && wasRecording) {
                                    uiButtonListener.sub(false);
                                }
                            }
                            // Destroying the timer keeps onFinish from firing after the finger is
                            // already up.
                            countDownTimerHelper.destroy();
                            break;
                    }
                    // Returning false lets the view's own touch handling run as well.
                    return false;
                }
            });
        }

    }

    private void setRecycler(AutoPollRecyclerView recycler, ArrayList<RecommendMsgBean> list, int dir) {
        // Repeats the list five times for the auto-scrolling row; 3 prompts become 15 items. dir
        // is passed to setScrollX, so each of the three rows gets a different value.
        ArrayList<RecommendMsgBean> newList = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            newList.addAll(list);
        }

        recycler.setScrollX(dir);
        // A horizontal grid with a span count of 1 lays the items out as a single row.
        recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(new CommonAdapter<RecommendMsgBean>(newList) {
            @Nullable
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_text;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, RecommendMsgBean item, int position) {
                // newList.get(position) returns the same entry as item, because newList backs the
                // adapter.
                RecommendMsgBean recommendMsgBean = newList.get(position);
                TextView tvText = (TextView) holder.getView(R.id.tvText);
                tvText.setText(recommendMsgBean.getMsg());
            }
        });
        // The row fades in over 1000 ms and starts auto-scrolling only after the fade finishes.
        AnimationUtils.fadeIn(recycler, 1000, new Consumer<Void>() {
            @Override
            public void accept(Void unused) {
                recycler.start();
            }
        });
    }

    public boolean isTouchMode() {
        // The preference is read on every call. A missing key counts as touch mode, and any stored
        // value other than "touchMode" counts as click mode.
        return TOUCH_MODE.equals(SPUtils.getInstance().getString("chatButtonMode", TOUCH_MODE));
    }

    //接收识别结果
    public void setTextResult(String tts) {
        // The final result replaces the partial text on both the panel and, once it exists, the
        // hold-mode overlay.
        tvPartialText.setText(tts);
        if (isTouchMode()) {
            if (tvTouchPartialText != null) {
                tvTouchPartialText.setText(tts);
            }
        }
    }

    public void showBackground() {
        com.renberia.watch.utils.AnimationUtils.fadeIn(vBackground);
    }

    public void hintBackground() {
        com.renberia.watch.utils.AnimationUtils.fadeOut(vBackground);
    }

    /**
     * 音量变化
     *
     * @param volume
     */
    public void onVolumeChanged(int volume) {

    }

    public void animaStart() {

    }

    public void animaPause() {

    }


    /**
     * State codes: 0 idle, 1 recognising, 2 thinking, 3 in dialogue, 4 dialogue ended. Only the
     * begin methods, setPartialText and setEndDialogue change it.
     */
    private int mType = 0;
    private final ArrayList<ViewGroup> viewList = new ArrayList<>();

    public boolean isAsrStatus() {
        return mType == 1;
    }

    public boolean isDialogueStatus() {
        return mType == 3;
    }

    public boolean isIdleStatus() {
        return mType == 0;
    }

    public boolean isThinkStatus() {
        return mType == 2;
    }

    public boolean isEndDialogue() {
        return mType == 4;
    }

    public void setEndDialogue() {
        // Guarded so that repeated calls neither replay the fade nor notify the listener twice.
        if (mType != 4) {
            this.mType = 4;
            reset();
            AnimationUtils.fadeIn(viewIdle, 350);

            // Once guideHome is above 2 the chat guide is marked as seen and skipped. For example,
            // a stored 3 skips it, while 2 still shows it.
            if (SPUtils.getInstance().getInt("guideHome", 0) > 2) {
                SPUtils.getInstance().put("guideChat", true);
            }

            // The guide is shown at most once. When it is dismissed it is marked as seen, and
            // microphone permission is requested right away.
            if (!SPUtils.getInstance().getBoolean("guideChat")) {
                NewGuideHelper newGuideHelper = new NewGuideHelper(ActivityUtils.getTopActivity(), viewIdle);
                newGuideHelper.showGuideCoverThree(new androidx.core.util.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        SPUtils.getInstance().put("guideChat", true);
                        App.getInstance().checkRecordAudioPermissions(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (!aBoolean) {
                                    App.showToast("麦克风权限被拒绝");
                                }
                            }
                        });
                    }
                });
            }

            // The listener is called after the idle panel starts fading in and mType is already 4.
            if (mVoiceStatusListener != null) {
                mVoiceStatusListener.onEndDialogue();
            }
        }
    }


    public int getType() {
        return mType;
    }

    public View getViewIdle() {
        return viewIdle;
    }

    public View getViewThink() {
        return viewThink;
    }

    public View getViewAsr() {
        return viewAsr;
    }

    public View getViewPartial() {
        return viewPartial;
    }

    public View getViewDialogue() {
        return viewDialogue;
    }

    public void setNpcName(String name) {
    }

    private VoiceStatusListener mVoiceStatusListener;

    public void setVoiceStatusListener(VoiceStatusListener listener) {
        this.mVoiceStatusListener = listener;
    }

    /**
     * Fired by beginDialogue and by the first setEndDialogue after any other state.
     */
    public interface VoiceStatusListener {

        void onBeginDialogue();

        void onEndDialogue();

    }

    /**
     * isTimeOut is true when cancel or sub comes from the 30-second countdown and false when it
     * comes from a release. Click mode only ever calls start().
     */
    public interface TouchModelListener {

        void start();

        void cancel(boolean isTimeOut);

        void sub(boolean isTimeOut);


    }

}
