/*
 * Shows a card reward over a container: it replaces the container's children with an inflated
 * layout, plays a card-opening Lottie animation loaded from a URL, then reveals the card's
 * details, profile audio and a short reward-score badge. The loading dialog stays up until the
 * animation resource arrives. If it loads, the user taps to play it and its end calls showDetail;
 * if not, showDetail runs at once. Audio goes through the QiWuVoice queue engine, which the
 * lifecycle callbacks pause, resume and stop; the close and enter buttons stop it, empty and hide
 * the container, and report through closeCallBack (true for close, false for enter).
 */
package com.renberia.watch.activity.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.CardMarkActivity;
import com.renberia.watch.bean.CardTakeBean;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.AudioUtils;
import com.renberia.watch.utils.LottieUtils;
import com.renberia.watch.utils.UmengUtils;

public class StoryEndHelper implements DefaultLifecycleObserver {
    private final ViewGroup vAnimaGroup;
    private final CheckBox mCheckBox;
    private final CardTakeBean mCardTakeBean;
    private final View nScrollView;
    private final View vScoreNum;

    public StoryEndHelper(LifecycleOwner owner, ViewGroup viewGroup, CardTakeBean cardTakeBean, Consumer<Boolean> closeCallBack) {

        // addObserver brings this helper up to the owner's current state at once, so onResume can
        // be called here before any audio is queued.
        owner.getLifecycle().addObserver(this);
        //防止穿透点击事件
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mCardTakeBean = cardTakeBean;
        View view = View.inflate(viewGroup.getContext(), R.layout.view_story_end_helper, null);
        // Clearing first means a second helper built on the same container replaces the earlier
        // layout instead of stacking on it.
        viewGroup.removeAllViews();
        viewGroup.addView(view);

        vAnimaGroup = view.findViewById(R.id.animaGroup);
        nScrollView = view.findViewById(R.id.scrollView);
        ImageView ivCard = view.findViewById(R.id.ivCard);
        View vClose = view.findViewById(R.id.vClose);
        mCheckBox = view.findViewById(R.id.cbVolume);
        View vProfileBg = view.findViewById(R.id.vProfileBg);
        TextView tvAlias = view.findViewById(R.id.tvAlias);
        TextView tvProfile = view.findViewById(R.id.tvProfile);
        View vEnter = view.findViewById(R.id.vEnter);
        vScoreNum = view.findViewById(R.id.vScoreNum);
        TextView tvScoreNum = view.findViewById(R.id.tvScoreNum);
        tvScoreNum.setText("获得历练点+" + cardTakeBean.getRewardScore());

        LoadingDialog loadingDialog = new LoadingDialog(vAnimaGroup.getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.show();


        LottieAnimationView lottieView = new LottieAnimationView(vAnimaGroup.getContext());
        // The Lottie view is added before loading starts, so it already fills the animation group
        // when the composition arrives.
        vAnimaGroup.addView(lottieView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LottieUtils.fromUrl(vAnimaGroup, cardTakeBean.getAnimationUrl(), new Consumer<LottieComposition>() {
            @Override
            public void accept(LottieComposition composition) {

                // Dismissed first, before the null check, so the dialog closes whether or not the
                // animation loaded.
                loadingDialog.dismiss();

                if (composition != null) {
                    lottieView.setComposition(composition);
                    lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The listener detaches itself first, so this end handler runs at most
                            // once even if the animation is played or cancelled again.
                            lottieView.removeAnimatorListener(this);
                            lottieView.cancelAnimation();
                            showDetail();
                        }
                    });
                    // Shows the first frame and waits; playAnimation is started only by the tap
                    // handler below.
                    lottieView.setProgress(0);
                    String cardTookAudioUrl = cardTakeBean.getCardTookAudioUrl();
                    if (!TextUtils.isEmpty(cardTookAudioUrl)) {
                        // The card sound starts as soon as the animation is ready, before any tap;
                        // playAudioUrl later stops it to make way for the profile audio.
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(cardTookAudioUrl), new OnQueueTTSPlayListener() {
                            @Override
                            public void onQueueTTSPlayComplete() {

                            }

                            @Override
                            public void onIndexTTSPlayBegin(int index, int size, String text) {

                            }
                        });
                    }

                    addAnima(vAnimaGroup);
                    vAnimaGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UmengUtils.onEvent("click_card_page", UmengUtils.getMap("select", "点击抽卡"));
                            lottieView.playAnimation();
                        }
                    });
                } else {
                    //卡片动画资源获取失败。直接展示内容
                    showDetail();
                }
            }
        });


        if (!TextUtils.isEmpty(cardTakeBean.getPicUrl())) {
            ImageLoader.loadImage(ivCard.getContext(), cardTakeBean.getPicUrl(), ivCard);
        }

        // A switch on a String throws NullPointerException when the value is null, so
        // getSimpleName must not return null here; any value other than the four listed falls
        // through to the gradient background.
        switch (cardTakeBean.getSimpleName()) {
            case "SSR":
                vProfileBg.setBackgroundResource(R.drawable.radius_card_zero);
                break;
            case "SR":
                vProfileBg.setBackgroundResource(R.drawable.radius_card_one);
                break;
            case "R":
                vProfileBg.setBackgroundResource(R.drawable.radius_card_two);
                break;
            case "N":
                vProfileBg.setBackgroundResource(R.drawable.radius_card_three);
                break;
            default:
                vProfileBg.setBackgroundResource(R.drawable.bg_gradient_main);
                break;
        }

        tvAlias.setText(cardTakeBean.getAlias());
        tvProfile.setText(cardTakeBean.getProfile());
        // Checked mutes and unchecked unmutes, using the container's context.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AudioUtils.mute(viewGroup.getContext());
                } else {
                    AudioUtils.unMute(viewGroup.getContext());
                }
            }
        });

        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_character_profile_page", UmengUtils.getMap("select", "关闭页面按钮"));
                // The queue is stopped first so the card or profile audio does not keep playing
                // after the container is emptied.
                QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.GONE);
                closeCallBack.accept(true);
            }
        });
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_card_page", UmengUtils.getMap("select", "点击进入人物传记页面"));
                QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
                // The activity is started before the container is cleared; the same stop, clear
                // and hide steps then run as for vClose.
                ActivityUtils.startActivity(CardMarkActivity.class);
                viewGroup.removeAllViews();
                viewGroup.setVisibility(View.GONE);
                closeCallBack.accept(false);
            }
        });
    }

    private void showDetail() {
        // Removing the group's children drops the Lottie view, and the scrolling detail content is
        // shown in its place.
        vAnimaGroup.removeAllViews();
        nScrollView.setVisibility(View.VISIBLE);

        // mCheckBox is passed as the volume control, so its visibility follows whether profile
        // audio exists and whether it has finished.
        playAudioUrl(mCardTakeBean, mCheckBox);

        // The badge fades in 500 ms after the details appear, then a 2500 ms countdown fades it
        // out, so the fade-out starts about 3000 ms after showDetail (500 + 2500).
        nScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vScoreNum != null) {
                    AnimationUtils.fadeIn(vScoreNum);
                    new CountDownTimerHelper().start(2500, new CountDownTimerHelper.CallBack() {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            AnimationUtils.fadeOut(vScoreNum);
                        }
                    });
                }
            }
        }, 500);

    }

    private void addAnima(View view) {
        // Scales from full size to 95% about the view's centre over 600 ms, then REVERSE plays it
        // back; this repeats until the view's animation is replaced or cleared.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    private void playAudioUrl(CardTakeBean cardTakeBean, View cbVolume) {
        String audioUrl = cardTakeBean.getProfileAudioUrl();

        // With no profile audio the volume box is hidden, since there is nothing for it to mute.
        if (TextUtils.isEmpty(audioUrl)) {
            cbVolume.setVisibility(View.GONE);
            return;
        }
        cbVolume.setVisibility(View.VISIBLE);
        //准备播放
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        // Stopping first clears anything already queued, such as the card sound, before the
        // profile audio starts.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
            @Override
            public void onQueueTTSPlayComplete() {
                // Posting moves the hide onto the view's UI thread, whatever thread the completion
                // callback uses.
                cbVolume.post(new Runnable() {
                    @Override
                    public void run() {
                        cbVolume.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onIndexTTSPlayBegin(int index, int size, String text) {

            }
        });
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Pauses the current queue item with the owner, and onResume restarts it, so audio does
        // not play while the owner is paused.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Only here is the checkbox's mute undone; the close and enter handlers leave it, so if
        // the box was checked the device stays muted until the owner is destroyed.
        if (mCheckBox != null && mCheckBox.isChecked()) {
            AudioUtils.unMute(mCheckBox.getContext());
        }

        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
    }
}
