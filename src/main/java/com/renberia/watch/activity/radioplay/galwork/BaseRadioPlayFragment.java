/*
 * Runs the playback screen for one interactive radio work: it reads a WorkInfo from the fragment
 * arguments, asks RadioViewModel for fresh details, and starts or restarts playback on the
 * instance from RadioPlayMangerV2.getInstance(). Playback events come back through two listener
 * fields registered in initData and removed in onDestroy. mOnChooseDataChangeListener updates the
 * speaker name, dialogue text, role gif, background and choice list. mOnPlayStateChangeListener
 * switches between the Lottie animation and the static play icon. Choice clicks either open a VIP
 * popup, request a ticket payment whose observer later jumps to the option's label, or jump at
 * once. Favorite and like toggles update the screen first and are undone by LiveData observers on
 * error.
 */
package com.renberia.watch.activity.radioplay.galwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.dialog.ConfirmAndCancelDialog;
import com.renberia.watch.activity.radioplay.galwork.interaction.InteractionControl;
import com.renberia.watch.activity.radioplay.galwork.interaction.RoleFigureActivity;
import com.renberia.watch.activity.radioplay.galwork.interaction.RoleNameActivity;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.radio.newradio.ChooseBean;
import com.renberia.watch.bean.radio.newradio.PaymentResultBean;
import com.renberia.watch.bean.radio.newradio.SpeakBean;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.RadioVipPopup;
import com.renberia.watch.popup.SettlementPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that subclasses extend through the protected hooks nextPlay, reStart,
 * changePlaySate, setPlayState, close, balance, examAssess and speakContent, and through the
 * protected listener fields.
 */
public class BaseRadioPlayFragment extends BaseFragment {

    private static final String TAG = "RolePlayFragment";

    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment and its LiveData
     * observers are bound to the fragment's lifecycle.
     */
    private RadioViewModel mRadioViewModel;
    private TextView tvNpcName;
    private TextView tvNpcChat;
    private TextView tvNpcChatMeasure;
    private RecyclerView vRecycler;
    private RecyclerView vRecyclerMeasure;
    private ImageView ivRoleGif;
    private ImageView ivNewRoleGif;
    private ImageView ivFavoriteIcon;
    private ImageView ivLikeIcon;
    private View vTopLine;
    private View vNpcChat;
    private LottieAnimationView vLottie;
    protected ImageView ivPlayState;
    private FrameLayout viewDialogue;
    private ImageView ivBack;
    private ImageView ivReStart;
    /**
     * The gif that alternatingLoadingGif loaded most recently; setRoleGif restarts it when the
     * same speaker talks again with a gif and stops it whenever the gif should be hidden.
     */
    private GifDrawable mGifDrawable;
    protected ImageView ivBackgroundDefault;
    protected ImageView ivBg;
    private View viewNext;
    private View vNpcName;
    protected WorkInfo mWorkInfo;
    /**
     * Local favorite flag, flipped on click before the server answers and flipped back by the
     * favorite observer on ERROR; refreshed from the server copy in the workData observer.
     */
    private boolean isCollect;
    /**
     * Last background URL passed to change; a repeated URL is ignored so the crossfade does not
     * replay for the same image.
     */
    private String ImageUrl;
    /**
     * Ticket-paid option waiting for its payment result; set by the option click and cleared after
     * a successful payment has jumped to its label.
     */
    private ChooseBean mChooseBean;
    /**
     * Current settlement popup; kept so a newer settlement can dismiss the previous one before
     * showing its own.
     */
    private SettlementPopup mSettlementPopup;
    /**
     * Every one-shot play-state listener that plotChoices registers, kept so onDestroy can
     * unregister any that have not yet removed themselves.
     */
    private final List<PlayManger.OnPlayStateChangeListener> mChoiceStateListeners = new ArrayList<>();
    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent; the fragment base class is given the returned root view.
        return View.inflate(getContext(), R.layout.fragment_radio_base, null);
    }

    @Override
    protected void initView(View rootView) {
        // View lookups must all finish before the tags and the argument handling below, which
        // touch these views.
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);

        ivBackgroundDefault = rootView.findViewById(R.id.ivBackgroundDefault);
        ivBg = rootView.findViewById(R.id.ivBg);
        tvNpcName = rootView.findViewById(R.id.tvNpcName);
        tvNpcChat = rootView.findViewById(R.id.tvNpcChat);
        tvNpcChatMeasure = rootView.findViewById(R.id.tvNpcChatMeasure);
        vNpcChat = rootView.findViewById(R.id.vNpcChat);
        vTopLine = rootView.findViewById(R.id.vTopLine);
        vRecycler = rootView.findViewById(R.id.vRecycler);
        vRecyclerMeasure = rootView.findViewById(R.id.vRecyclerMeasure);
        vNpcName = rootView.findViewById(R.id.vNpcName);
        ivRoleGif = rootView.findViewById(R.id.ivRoleGif);
        ivNewRoleGif = rootView.findViewById(R.id.ivNewRoleGif);
        ivFavoriteIcon = rootView.findViewById(R.id.ivFavoriteIcon);
        ivLikeIcon = rootView.findViewById(R.id.ivLikeIcon);
        vLottie = rootView.findViewById(R.id.vLottie);
        ivPlayState = rootView.findViewById(R.id.ivPlayState);
        viewDialogue = rootView.findViewById(R.id.viewDialogue);
        ivBack = rootView.findViewById(R.id.ivBack);
        ivReStart = rootView.findViewById(R.id.ivReStart);
        viewNext = rootView.findViewById(R.id.viewNext);

        // The Boolean tags mark which view of each stacked pair holds the image in front; true on
        // the first view means the first view is in front. Both start false, so the first load
        // goes into the first view.
        ivRoleGif.setTag(false);
        ivBackgroundDefault.setTag(false);
        // The animation loops forever but only plays while setPlayState sees a playing state;
        // otherwise it is paused and hidden.
        vLottie.setAnimation("bobao.json");
        vLottie.setRepeatCount(LottieDrawable.INFINITE);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // WorkInfo is Parcelable; if the key is missing the work stays null and none of the
            // work-based setup below runs.
            mWorkInfo = arguments.getParcelable("workInfo");
            LogUtil.i(TAG, "workInfo:" + mWorkInfo);

            if (mWorkInfo != null) {
                // Asynchronous refresh; its result lands in the workData observer registered in
                // initListener, which replaces mWorkInfo.
                mRadioViewModel.getWork(mWorkInfo.getId());
                isCollect = mWorkInfo.isFavorite();

                // Only works whose type string equals TYPE_STORY's toString show the play icon and
                // the next-sentence control; other types keep the layout's defaults.
                if (mWorkInfo.getWorkType().equals(WorkDetailBean.WebGalWorkType.TYPE_STORY.toString())) {
                    ivPlayState.setImageResource(R.mipmap.icon_play);
                    viewNext.setVisibility(View.VISIBLE);
                }
                setCollectState();
                setPraiseState();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The player is set to role_play data before the listeners are added and before playback
        // starts, so the first callbacks reach this fragment.
        RadioPlayMangerV2.getInstance().init(RadioPlayMangerV2.DataType.role_play);
        RadioPlayMangerV2.getInstance().addRolePlayDataChangeListener(mOnChooseDataChangeListener);
        RadioPlayMangerV2.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean yields false for a missing key, so restarting from index 0 happens only
            // when isRestart is explicitly true; every other case resumes with startRadio.
            boolean isRestart = arguments.getBoolean("isRestart");
            if (isRestart) {
                RadioPlayMangerV2.getInstance().play(0);
            } else {
                RadioPlayMangerV2.getInstance().startRadio();
            }
        } else {
            RadioPlayMangerV2.getInstance().startRadio();
        }
    }

    /**
     * Hook for the next-sentence control; the default asks the player for the next sentence.
     */
    protected void nextPlay(){
        RadioPlayMangerV2.getInstance().nextSentence();
    }

    /**
     * Wires all click handlers; called at the start of initListener.
     */
    protected void initEvent(){
        if (this.viewNext != null) {
            // Next-sentence taps are ignored without a work, for non-story works, and when
            // BaseTools.isFastDoubleClick(500, "") returns true.
            this.viewNext.setOnClickListener(v -> {
                if (mWorkInfo == null) {
                    return;
                }
                LogUtil.i(TAG, "mWorkInfo.getWorkType():" + mWorkInfo.getWorkType() + " TYPE_STORY.toString():" + WorkDetailBean.WebGalWorkType.TYPE_STORY.toString() + "  equals:" + mWorkInfo.getWorkType().equals(WorkDetailBean.WebGalWorkType.TYPE_STORY.toString()));
                if (!mWorkInfo.getWorkType().equals(WorkDetailBean.WebGalWorkType.TYPE_STORY.toString())) {
                    return;
                }
                if (BaseTools.isFastDoubleClick(500, "")) {
                    return;
                }
                nextPlay();
            });
        }

        // Restart asks for confirmation first; only onConfirm calls reStart, and both buttons
        // dismiss the dialog.
        this.ivReStart.setOnClickListener(v -> {
            ConfirmAndCancelDialog confirmAndCancelDialog = new ConfirmAndCancelDialog(getContext());
            confirmAndCancelDialog.setOnDialogClickListener(new ConfirmAndCancelDialog.OnDialogClickListener() {
                @Override
                public void onCancel(String infoK) {
                    confirmAndCancelDialog.dismiss();
                }

                @Override
                public void onConfirm(String infoK) {
                    confirmAndCancelDialog.dismiss();
                    reStart();
                }
            });
            confirmAndCancelDialog.show();
        });

        // Back is delegated to the host activity's back handling when the fragment is still
        // attached.
        this.ivBack.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        });
        // Tapping the dialogue area toggles play and pause through changePlaySate.
        this.viewDialogue.setOnClickListener(v -> {
            changePlaySate();
        });

        // Favorite is applied locally before the request: with a count of 10 and isCollect false,
        // a tap sets isCollect true and the count to 11, updates the icon, and sends the new
        // state.
        ivFavoriteIcon.setOnClickListener(v -> {
            if (mWorkInfo == null) {
                return;
            }
            isCollect = !isCollect;
            mWorkInfo.setFavoriteCount(mWorkInfo.getFavoriteCount() + (!isCollect ? -1 : 1));
            setCollectState();
            mRadioViewModel.favoriteBroadcastCollection(mWorkInfo.getId(), "Work", isCollect);
        });

        ivLikeIcon.setOnClickListener(v -> {
            if (mWorkInfo == null) {
                return;
            }
            // The like flag is flipped first, so the count adjustment reads the new value: false
            // becomes true and a count of 5 becomes 6; the praise observer undoes both on ERROR.
            mWorkInfo.setLike(!mWorkInfo.isLike());
            mWorkInfo.setLikeCount(mWorkInfo.getLikeCount() + (!mWorkInfo.isLike() ? -1 : 1));
            mRadioViewModel.praiseBroadcastCollection(mWorkInfo.getId(), "Work", mWorkInfo.isLike());
            setPraiseState();
        });
    }
    @Override
    protected void initListener() {
        initEvent();

        // One loading dialog serves every payment request; it is shown on LOADING and dismissed on
        // SUCCESS and ERROR.
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);

        // Handles the result of a ticket payment started from the option list.
        mRadioViewModel.paymentResultData.observe(this, new Observer<StateData<PaymentResultBean>>() {
            @Override
            public void onChanged(StateData<PaymentResultBean> dataStateData) {
                if (dataStateData.getStatus() == StateData.DataStatus.LOADING) {
                    loadingDialog.show();
                } else if (dataStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                    loadingDialog.dismiss();
                    PaymentResultBean paymentResultBean = dataStateData.getData();
                    if (paymentResultBean != null) {
                        if (paymentResultBean.isSuccess()) {
                            // A successful payment jumps to the pending option's label, clears the
                            // pending option, and collapses the choice list to height 0 over 500
                            // ms.
                            if (mChooseBean != null) {
                                RadioPlayMangerV2.getInstance().jumpLabelDown(mChooseBean.getLabel());
                                mChooseBean = null;
                                // Posted so the collapse starts from the list's height after the
                                // current layout pass.
                                vRecycler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewCollapseExpandAnimator.createHeightAnimator(vRecycler, vRecycler.getHeight(), 0, 500, null).start();
                                    }
                                });
                            }
                        } else {
                            // A failed payment only toasts for VIP users; other users get a popup
                            // whose confirm starts the VIP purchase, and a successful purchase
                            // closes the choices and moves to the next sentence.
                            if (VipHelper.INSTANCE.isBroadcastVIP()) {
                                Toast.makeText(mActivity, "阅读券不足", Toast.LENGTH_SHORT).show();
                            } else {
                                //阅读券不足VIP弹窗
                                new RadioVipPopup(mActivity,
                                        "阅读券不足",
                                        "成为VIP获取更多阅读券",
                                        "",
                                        "成为VIP",
                                        new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean accept) {
                                                        if (accept) {
                                                            closeChoose();
                                                            RadioPlayMangerV2.getInstance().nextSentence();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            }
                        }
                    }
                } else if (dataStateData.getStatus() == StateData.DataStatus.ERROR) {
                    loadingDialog.dismiss();
                    App.showToast(dataStateData.getError());
                }
            }
        });


        // Favorite request result; on SUCCESS the work is fetched again so the server's favorite
        // state and count replace the local guess.
        mRadioViewModel.favoriteBroadcastLiveData.observe(this, dataStateData -> {
            if (dataStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (isCollect) {
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
                mRadioViewModel.getWork(mWorkInfo.getId());
            } else if (dataStateData.getStatus() == StateData.DataStatus.ERROR) {
                // Undo of the click: isCollect flips back and the count moves the other way, so 10
                // → 11 on click returns to 10 here; the toast text is chosen from the already
                // reverted flag.
                isCollect = !isCollect;
                mWorkInfo.setFavoriteCount(mWorkInfo.getFavoriteCount() + (!isCollect ? -1 : 1));
                setCollectState();
                if (isCollect) {
                    App.showToast("取消收藏失败:" + dataStateData.getError());
                } else {
                    App.showToast("收藏失败:" + dataStateData.getError());
                }
            }
        });
        // Like request result, handled like favorites: SUCCESS triggers a refetch and ERROR
        // reverts flag and count.
        mRadioViewModel.praiseBroadcastLiveData.observe(this, dataStateData -> {
            if (dataStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (mWorkInfo.isLike()) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
                mRadioViewModel.getWork(mWorkInfo.getId());
            } else if (dataStateData.getStatus() == StateData.DataStatus.ERROR) {
                // Reverting flips isLike back first, so the count step uses the restored value:
                // true → false takes 6 back to 5.
                mWorkInfo.setLike(!mWorkInfo.isLike());
                mWorkInfo.setLikeCount(mWorkInfo.getLikeCount() + (!mWorkInfo.isLike() ? -1 : 1));
                if (mWorkInfo.isLike()) {
                    App.showToast("取消点赞失败:" + dataStateData.getError());
                } else {
                    App.showToast("点赞失败:" + dataStateData.getError());
                }
                setPraiseState();
            }
        });

        // Each successful work fetch replaces mWorkInfo entirely and resyncs the favorite flag and
        // both icons; a null payload leaves the icons as they were.
        mRadioViewModel.workData.observe(this, workInfoStateData -> {
            if (workInfoStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                com.baidu.speech.utils.LogUtil.i(TAG, new String[]{" userListening:" + workInfoStateData.getData()});
                mWorkInfo = workInfoStateData.getData();
                if (mWorkInfo != null) {
                    isCollect = mWorkInfo.isFavorite();
                    setCollectState();
                    setPraiseState();
                }
            } else if (workInfoStateData.getStatus() == StateData.DataStatus.ERROR) {
                com.baidu.speech.utils.LogUtil.i(TAG, new String[]{" userListening error:" + workInfoStateData.getError()});
            }
        });
    }

    /**
     * Restart pauses, plays from index 0, and collapses any open choice list.
     */
    protected void reStart(){
        RadioPlayMangerV2.getInstance().pause();
        RadioPlayMangerV2.getInstance().play(0);
        closeChoose();
    }

    /**
     * Toggles playback from the player's own isPlaying state rather than from any flag kept here.
     */
    protected void changePlaySate() {
        if (RadioPlayMangerV2.getInstance().isPlaying()) {
            RadioPlayMangerV2.getInstance().pause();
        } else {
            RadioPlayMangerV2.getInstance().play();
        }
    }

    /**
     * Background change; empty URLs and the URL already shown are ignored, otherwise the URL is
     * remembered and crossfaded in.
     */
    protected void change(String url, ImageView ivFirst, ImageView ivSecond) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(ImageUrl)) {
            return;
        }
        ImageUrl = url;

        if (!TextUtils.isEmpty(url)) {
            alternatingLoadingImage(ivFirst, ivSecond, url);
        }
    }

    /**
     * Crossfade between a stacked pair: if the first view's tag is true the URL goes into the
     * second view, which fades in over 500 ms while the first fades out, and the tags then swap.
     * The tags swap right after the load is started, whether or not it succeeds.
     */
    private void alternatingLoadingImage(ImageView ivFirst, ImageView ivSecond, String url) {
        Boolean ivRoleGifBoolean = (Boolean) ivFirst.getTag();
        ImageView loadImageView;
        if (ivRoleGifBoolean != null && ivRoleGifBoolean) {
            loadImageView = ivSecond;
            AnimationUtils.fadeIn(ivSecond, 500L);

            AnimationUtils.fadeOut(ivFirst, 500L, null);
        } else {
            loadImageView = ivFirst;
            AnimationUtils.fadeIn(ivFirst, 500L);

            AnimationUtils.fadeOut(ivSecond, 500L, null);
        }
        ImageLoader.loadImage(App.getInstance(), url, loadImageView);
        if (ivRoleGifBoolean != null && ivRoleGifBoolean) {
            ivFirst.setTag(false);
            ivSecond.setTag(true);
        } else {
            ivFirst.setTag(true);
            ivSecond.setTag(false);
        }
    }

    /**
     * Shows the filled or empty favorite icon from isCollect.
     */
    private void setCollectState() {
        if (isCollect) {
            ivFavoriteIcon.setImageResource(R.mipmap.icon_collect_p);
        } else {
            ivFavoriteIcon.setImageResource(R.mipmap.icon_collect_n);
        }
    }

    /**
     * Shows the filled or empty like icon from the work's like flag; does nothing while no work is
     * known.
     */
    private void setPraiseState() {
        if (mWorkInfo == null) {
            return;
        }

        if (mWorkInfo.isLike()) {
            ivLikeIcon.setImageResource(R.mipmap.icon_like_p);
        } else {
            ivLikeIcon.setImageResource(R.mipmap.icon_like_n);
        }
    }

    /**
     * PLAYING, BUFFING and PLAY count as playing and show the looping Lottie animation; every
     * other state pauses it, hides it and shows the static play icon.
     */
    protected void setPlayState(PlayManger.PlayState playState) {
        if (playState == PlayManger.PlayState.PLAYING || playState == PlayManger.PlayState.BUFFING
                || playState == PlayManger.PlayState.PLAY) {
            vLottie.setVisibility(View.VISIBLE);
            vLottie.playAnimation();
            ivPlayState.setVisibility(View.GONE);
        } else {
            vLottie.pauseAnimation();
            vLottie.setVisibility(View.GONE);
            ivPlayState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered in initData and removed in onDestroy; progress updates are ignored.
     */
    protected PlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new PlayManger.OnPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(PlayManger.PlayState playState) {
            setPlayState(playState);
        }

        @Override
        public void onProgress(long currentPosition, long totalProgress) {

        }
    };

    /**
     * Unregisters both listener fields and every remaining choice listener, then empties the list
     * so no listener keeps pointing at this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        RadioPlayMangerV2.getInstance().removeRolePlayDataChangeListener(mOnChooseDataChangeListener);
        RadioPlayMangerV2.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
        for (PlayManger.OnPlayStateChangeListener listener : mChoiceStateListeners) {
            RadioPlayMangerV2.getInstance().removeOnPlayStateChangeListener(listener);
        }
        mChoiceStateListeners.clear();
    }

    /**
     * Finishes the host activity when the fragment is still attached.
     */
    protected void close() {
        LogUtil.i(TAG, "onClose");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Receives the script events from the player and maps each one to a screen change.
     */
    protected InteractionControl.OnChooseDataChangeListener mOnChooseDataChangeListener = new InteractionControl.OnChooseDataChangeListener() {
        @Override
        public void onPrologue(String s1, String s2) {
            LogUtil.i(TAG, "onPrologue:" + s1 + " s:" + s2);

            // The prologue is shown as a normal line with a fixed speaker label and s1 as its
            // text; s2 is only logged.
            SpeakBean speakBean = new SpeakBean();
            speakBean.setSpeaker("开场白");
            speakBean.setContent(s1);

            speakContent(speakBean);
        }

        @Override
        public void onSpeak(SpeakBean speakBean) {
            // setRoleGif runs before speakContent because it compares the new speaker with the
            // name currently shown, which speakContent then replaces.
            setRoleGif(speakBean.getSpeaker(), speakBean.getRoleGif());
            speakContent(speakBean);
        }

        @Override
        public void onSpeak(String s1, String s2) {

        }

        // Opens the figure picker with the person, the title option and the option list; the cast
        // needs chooseBeans to be an ArrayList of Parcelable items. Nothing opens when the
        // fragment is detached.
        @Override
        public void onChooseFigure(String s1, ChooseBean id, List<ChooseBean> chooseBeans) {
            Context context = getContext();
            if (context == null) {
                return;
            }

            Intent intent = new Intent(context, RoleFigureActivity.class);
            intent.putExtra("person", s1);
            intent.putExtra("title", id);
            intent.putParcelableArrayListExtra("content", (ArrayList<? extends Parcelable>) chooseBeans);
            context.startActivity(intent);
        }

        @Override
        public void onChooseName(String s1, ChooseBean id, List<ChooseBean> chooseBeans) {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, RoleNameActivity.class);
            intent.putExtra("person", s1);
            intent.putExtra("title", id);
            intent.putParcelableArrayListExtra("content", (ArrayList<? extends Parcelable>) chooseBeans);
            context.startActivity(intent);
        }

        // Paid choices are drawn by plotChoices, which picks its layout from the title option's ui
        // type.
        @Override
        public void onChoosePay(ChooseBean id, List<ChooseBean> chooseBeans) {
            LogUtil.i(TAG, "onChoosePay:" + id.getText() + "  content:" + chooseBeans.toString());

            plotChoices(id, chooseBeans);
        }

        @Override
        public void onContent(ChooseBean id, List<ChooseBean> chooseBeans) {
            LogUtil.i(TAG, "onContent:" + id.getText() + "  chooseContent:" + chooseBeans.toString() + "");
        }

        // Settlement data goes to the balance hook, which is empty here.
        @Override
        public void onBalance(ChooseBean s1, List<ChooseBean> list) {
            LogUtil.i(TAG, "onBalance:" + s1.getText() + "  chooseContent:" + list.toString() + "");

            balance(s1,list);
        }


        @Override
        public void onClaim(String person, String name, String photo) {

        }

        @Override
        public void onPay() {
            LogUtil.i(TAG, "onPay");

        }

        // Backgrounds alternate between the default view and ivBg through change.
        @Override
        public void onChangeBgUrl(String bgUrl) {
            LogUtil.i(TAG, "onChangeBgUrl:" + bgUrl);
            change(bgUrl, ivBackgroundDefault, ivBg);
        }

        @Override
        public void onClose() {
            close();
        }

        // Non-VIP users get a popup: confirm starts the VIP purchase, a successful purchase closes
        // choices and continues, a failed one calls onNeedVip again to reshow the popup, and the
        // other button finishes the activity. VIP users simply continue.
        @Override
        public void onNeedVip() {
            if (!VipHelper.INSTANCE.isBroadcastVIP()) {
                new RadioVipPopup(mActivity,
                        "成为VIP解锁内容",
                        "该内容为VIP付费内容，升级VIP即可继续阅读",
                        "退出作品",
                        "成为VIP",
                        new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean accept) {
                                            if (accept) {
                                                closeChoose();
                                                RadioPlayMangerV2.getInstance().nextSentence();
                                            } else {
                                                onNeedVip();
                                            }
                                        }
                                    });
                                }else {
                                    mActivity.finish();
                                }
                            }
                        });
            } else {
                RadioPlayMangerV2.getInstance().nextSentence();
            }
        }

        @Override
        public void onExamAssess(ChooseBean s1, List<ChooseBean> chooseBeans) {
            examAssess(s1,chooseBeans);
        }
    };
    /**
     * Empty hook for subclasses that handle settlement data.
     */
    protected void balance(ChooseBean s1, List<ChooseBean> list) {
    }
    /**
     * Empty hook for subclasses that handle exam assessment data.
     */
    protected void examAssess(ChooseBean s1, List<ChooseBean> chooseBeans) {
    }


    /**
     * Shows one line: animates the speaker name change, picks the name-frame style from the ui
     * type, then resizes and fills the dialogue text.
     */
    protected void speakContent(SpeakBean speakBean) {
        ViewCollapseExpandAnimator.updateTextWithAnimation(tvNpcName, new Consumer<Class<Void>>() {
            @Override
            public void accept(Class<Void> voidClass) {
                tvNpcName.setText(speakBean.getSpeaker());
            }
        });


        // An empty ui type and "1" both show the name frame with the first background set; "2"
        // hides it and uses the second set; any other value keeps the current styling.
        if (TextUtils.isEmpty(speakBean.getUiType())) {
            AnimationUtils.fadeIn(vNpcName);

            vTopLine.setBackgroundResource(R.mipmap.img_chat_line);
            vNpcChat.setBackgroundResource(R.mipmap.img_npc_chat);
        } else {
            switch (speakBean.getUiType()) {
                case "1"://显示名字框
                    AnimationUtils.fadeIn(vNpcName);

                    vTopLine.setBackgroundResource(R.mipmap.img_chat_line);
                    vNpcChat.setBackgroundResource(R.mipmap.img_npc_chat);
                    break;

                case "2"://隐藏名字框
                    AnimationUtils.fadeOut(vNpcName);

                    vTopLine.setBackgroundResource(R.mipmap.img_chat_line2);
                    vNpcChat.setBackgroundResource(R.mipmap.img_npc_chat2);
                    break;
            }
        }


        // The hidden measuring TextView gets the content plus a fixed suffix, so its wrapped
        // height gives the target height for tvNpcChat.
        tvNpcChatMeasure.setText(speakBean.getContent() + "宽度");
        // A height of 0 means the measuring view has not been laid out yet, so the text is set
        // directly without animation; otherwise the work is posted so the new measured height is
        // read after relayout.
        if (tvNpcChatMeasure.getHeight() != 0) {
            // Grows or shrinks tvNpcChat from its current height to the measured height over 500
            // ms while swapping the text with an animation.
            tvNpcChatMeasure.post(new Runnable() {
                @Override
                public void run() {
                    ViewCollapseExpandAnimator
                            .createHeightAnimator(tvNpcChat, tvNpcChat.getHeight(), tvNpcChatMeasure.getHeight(), 500)
                            .start();

                    ViewCollapseExpandAnimator.updateTextWithAnimation(tvNpcChat, new Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> voidClass) {
                            tvNpcChat.setText(speakBean.getContent());
                        }
                    });
                }
            });
        } else {
            tvNpcChat.setText(speakBean.getContent());
        }
    }

    /**
     * Same speaker as the shown name: a non-empty gif with one already loaded is restarted;
     * otherwise any gif is stopped and hidden. New speaker: a non-empty gif is loaded into the
     * back view of the pair; an empty one stops and hides.
     */
    private void setRoleGif(String speaker, String roleGif) {
        String trim = tvNpcName.getText().toString().trim();
        if (trim.equals(speaker)) {//说话人
            if (!TextUtils.isEmpty(roleGif)) {
                if (mGifDrawable != null) {//不为null loadGifOK
                    mGifDrawable.start();
                    return;
                }
            }
            if (mGifDrawable != null) {
                mGifDrawable.stop();
            }
            hindRoleGif();
        } else {
            if (!TextUtils.isEmpty(roleGif)) {
                alternatingLoadingGif(ivRoleGif, ivNewRoleGif, roleGif);
                return;
            }
            if (mGifDrawable != null) {
                mGifDrawable.stop();
            }

            hindRoleGif();
        }
    }

    /**
     * Fades out whichever view the tags mark as in front: a true tag on ivRoleGif hides ivRoleGif,
     * a false one hides ivNewRoleGif.
     */
    private void hindRoleGif() {
        Boolean ivRoleGifBoolean = (Boolean) ivRoleGif.getTag();
        if (ivRoleGifBoolean != null) {
            if (ivRoleGifBoolean) {
                AnimationUtils.fadeOut(ivRoleGif);
            } else {
                AnimationUtils.fadeOut(ivNewRoleGif);
            }
        }
    }

    /**
     * Same crossfade as alternatingLoadingImage with a 400 ms fade-in, but the tags swap only in
     * onResourceReady, so they change only when a gif actually arrives.
     */
    private void alternatingLoadingGif(ImageView ivFirst, ImageView ivSecond, String url) {
        Boolean ivRoleGifBoolean = (Boolean) ivFirst.getTag();
        ImageView loadImageView;
        if (ivRoleGifBoolean != null && ivRoleGifBoolean) {
            loadImageView = ivSecond;
            AnimationUtils.fadeIn(ivSecond, 400L);

            AnimationUtils.fadeOut(ivFirst, null);
        } else {
            loadImageView = ivFirst;
            AnimationUtils.fadeIn(ivFirst, 400L);

            AnimationUtils.fadeOut(ivSecond, null);
        }
        // Skips the memory cache and keeps only the source data on disk, so each load decodes a
        // new GifDrawable that can be started and stopped separately.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(App.getInstance())
                .asGif()
                .load(url)
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The decoded gif is stored so setRoleGif can restart or stop it later; it
                        // loops 100 times.
                        mGifDrawable = resource;
                        mGifDrawable.setLoopCount(100);
                        if (ivRoleGifBoolean != null && ivRoleGifBoolean) {
                            ivFirst.setTag(false);
                            ivSecond.setTag(true);
                        } else {
                            ivFirst.setTag(true);
                            ivSecond.setTag(false);
                        }
                        // Returning false lets Glide put the drawable into the target view as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(loadImageView);
    }


    /**
     * One row per ChooseBean from the item_qna_option layout; the same adapter instance serves
     * both the measuring and the visible recycler.
     */
    private final CommonAdapter<ChooseBean> mCommonAdapter = new CommonAdapter<ChooseBean>() {
        @Override
        protected Object getItemView(int i) {
            return R.layout.item_qna_option;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder commonViewHolder, ChooseBean options, int i) {
            View vRoot = commonViewHolder.getView(R.id.vRoot);
            TextView tvQuestion = (TextView) commonViewHolder.getView(R.id.tvQuestion);
            View vState = commonViewHolder.getView(R.id.vState);
            ImageView ivIcon = (ImageView) commonViewHolder.getView(R.id.ivIcon);
            ImageView ivVip = (ImageView) commonViewHolder.getView(R.id.ivVip);
            TextView tvNum = (TextView) commonViewHolder.getView(R.id.tvNum);

            tvQuestion.setText(options.getText());

            // The option key picks the row style: empty or unknown keys show no badge and the
            // purple background; "vip" shows the VIP badge; "yueduquan" shows the book icon with
            // "x" plus the value, e.g. "x3". Both keyed rows use the red background.
            String key = options.getKey();
            if (TextUtils.isEmpty(key)) {
                vState.setVisibility(View.GONE);
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_purple_gradient_line_d24);
            } else if (key.equals("vip")) {
                vState.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.mipmap.icon_vip);
                ivVip.setVisibility(View.VISIBLE);
                tvNum.setVisibility(View.GONE);
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else if (key.equals("yueduquan")) {
                vState.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.mipmap.img_book);
                tvNum.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
                tvNum.setText("x" + options.getValue());
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_red_gradient_line_d24);
            } else {
                vState.setVisibility(View.GONE);
                tvQuestion.setBackgroundResource(R.drawable.bg_radius_purple_gradient_line_d24);
            }

            // Clicks within the 500 window are dropped; otherwise both players are paused before
            // branching on the key.
            vRoot.setOnClickListener(v -> {
                if (BaseTools.isFastDoubleClick(500, "")) {
                    return;
                }

                PlayManger.getInstance().pause();
                RadioPlayMangerV2.getInstance().pause();
                // The VIP popup appears only for "vip" options when the user is not a VIP; VIP
                // users fall through to the free branch and jump straight to the label.
                if (!TextUtils.isEmpty(key) && key.equals("vip") && !VipHelper.INSTANCE.isBroadcastVIP()) {
                    //vip弹窗
                    new RadioVipPopup(mActivity,
                            "成为VIP解锁选项",
                            "选项为VIP专属权益，快成为VIP解锁吧！",
                            "",
                            "成为VIP",
                            new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean accept) {
                                            if (accept) {
                                                closeChoose();
                                                RadioPlayMangerV2.getInstance().nextSentence();
                                            }
                                        }
                                    });
                                }
                            });
                } else if (!TextUtils.isEmpty(key) && key.equals("yueduquan")) {
                    //阅读券支付
                    mChooseBean = options;
                    // Ticket options only start the payment; the jump to the label happens in the
                    // paymentResultData observer once the payment succeeds.
                    mRadioViewModel.gamePayment(RadioPlayMangerV2.getInstance().getSceneId(), mChooseBean.getText(), options.getKey(), "" + options.getValue());
                } else {
                    // Free options collapse the list, stop playback and jump to the option's
                    // label.
                    closeChoose();
                    RadioPlayMangerV2.getInstance().stop();
                    RadioPlayMangerV2.getInstance().jumpLabelDown(options.getLabel());
                }
            });
        }
    };

    /**
     * ui type "1" shows a prompt and then the options; "2" plays a closing line and then the
     * settlement popup; other types draw nothing.
     */
    public void plotChoices(ChooseBean chooseBean, List<ChooseBean> content) {
        if ("1".equals(chooseBean.getUiType())) {
            mCommonAdapter.setItemList(content);

            // Binding the options to the measuring recycler first lets it lay out at full height,
            // which later becomes the expand target.
            vRecyclerMeasure.setLayoutManager(new LinearLayoutManager(getContext()));
            vRecyclerMeasure.setAdapter(mCommonAdapter);

            setRoleGif(chooseBean.getSpeaker(), chooseBean.getRoleGif());
            //显示内容再显示选项
            vRecyclerMeasure.post(new Runnable() {
                @Override
                public void run() {
                    speakContent(new SpeakBean()
                            .setSpeaker(chooseBean.getSpeaker())
                            .setContent(chooseBean.getText())
                            .setUiType(chooseBean.getUiType())
                    );
                    // Posted until after the measuring recycler's layout: the prompt is shown and
                    // its audio played, then a one-shot listener waits for that audio to finish.
                    RadioPlayMangerV2.getInstance().play(chooseBean.getPlayUrl());

                    PlayManger.OnPlayStateChangeListener choiceStateListener = new PlayManger.OnPlayStateChangeListener() {
                        @Override
                        public void onPlayStateChange(PlayManger.PlayState playState) {
                            // On COMPLETE the options move into the visible recycler, which
                            // expands from its current height to the measured height over 500 ms;
                            // the listener removes itself when the animation ends, or at once if
                            // nothing was measured.
                            if (playState == PlayManger.PlayState.COMPLETE) {
                                vRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                                vRecycler.setAdapter(mCommonAdapter);

                                if (vRecyclerMeasure.getHeight() > 0) {
                                    PlayManger.OnPlayStateChangeListener onPlayStateChangeListener = this;
                                    ViewCollapseExpandAnimator.createHeightAnimator(
                                            vRecycler,
                                            vRecycler.getHeight(),
                                            vRecyclerMeasure.getHeight(),
                                            500,
                                            new Consumer<Class<Void>>() {
                                                @Override
                                                public void accept(Class<Void> voidClass) {
                                                    RadioPlayMangerV2.getInstance().removeOnPlayStateChangeListener(onPlayStateChangeListener);
                                                }
                                            }).start();
                                } else {
                                    RadioPlayMangerV2.getInstance().removeOnPlayStateChangeListener(this);
                                }
                            }
                        }

                        @Override
                        public void onProgress(long currentPosition, long totalProgress) {

                        }
                    };
                    // Tracked as well as registered so onDestroy can remove it if playback never
                    // completes.
                    mChoiceStateListeners.add(choiceStateListener);
                    RadioPlayMangerV2.getInstance().addOnPlayStateChangeListener(choiceStateListener);
                }
            });
        } else if ("2".equals(chooseBean.getUiType())) {
            speakContent(new SpeakBean()
                    .setSpeaker(chooseBean.getSpeaker())
                    .setContent(chooseBean.getText())
                    .setUiType(chooseBean.getUiType())
            );
            // Plays the closing line and waits for COMPLETE before offering the settlement
            // choices.
            RadioPlayMangerV2.getInstance().play(chooseBean.getPlayUrl());

            PlayManger.OnPlayStateChangeListener settlementStateListener = new PlayManger.OnPlayStateChangeListener() {
                @Override
                public void onPlayStateChange(PlayManger.PlayState playState) {
                    if (playState == PlayManger.PlayState.COMPLETE) {
                        if (mSettlementPopup != null) {
                            mSettlementPopup.dismiss();
                        }
                        // An empty string from the popup finishes the activity; any other value
                        // stops playback and jumps to that label.
                        mSettlementPopup = new SettlementPopup(mActivity, chooseBean, content, new Consumer<String>() {
                            @Override
                            public void accept(String s) {
                                mSettlementPopup.dismiss();
                                if (TextUtils.isEmpty(s)) {
                                    if (mActivity != null) {
                                        mActivity.finish();
                                    }
                                } else {
                                    RadioPlayMangerV2.getInstance().stop();
                                    RadioPlayMangerV2.getInstance().jumpLabelDown(s);
                                }
                            }
                        });
                        // Removes itself after the first COMPLETE so the popup is shown only once.
                        RadioPlayMangerV2.getInstance().removeOnPlayStateChangeListener(this);
                    }
                }

                @Override
                public void onProgress(long currentPosition, long totalProgress) {

                }
            };
            mChoiceStateListeners.add(settlementStateListener);
            RadioPlayMangerV2.getInstance().addOnPlayStateChangeListener(settlementStateListener);
        }
    }

    /**
     * Collapses the choice list to height 0 over 500 ms, posted so the start height is read after
     * layout.
     */
    private void closeChoose() {
        vRecycler.post(new Runnable() {
            @Override
            public void run() {
                ViewCollapseExpandAnimator.createHeightAnimator(vRecycler, vRecycler.getHeight(), 0, 500)
                        .start();
            }
        });
    }
}
