/*
 * Drives a scene screen that shows the NPC's line and speaker name, the user's recognized speech,
 * and a background that cross-fades between images and videos. The constructor registers this
 * helper as a lifecycle observer. onCreate binds the views and sets up the two video players, and
 * onDestroy clears video through CustomManager, so the other methods need onCreate to have run.
 * addMediaMap fills the table that addDialogue uses to find media for each dialogue. Each new
 * media URL is loaded into the standby view of a two-image or two-player pair, and the pair is
 * swapped once that view is shown.
 */
package com.renberia.watch.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.dravavio.chatapi.Dialogue;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.ImageUtils;
import com.renberia.watch.manager.CustomManager;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.wight.SinglePlayer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * @SceneControlHelper: 场景内容显示控制类
 */
public class SceneControlHelper implements DefaultLifecycleObserver {
    /**
     * Maps the key derived from a dialogue's image URL to the media URL to show.
     */
    private final Map<String, String> mMediaMap = new HashMap<>();
    private final View mImageScreen;
    private ImageView ivBackground;
    private ImageView ivBackgroundDefault;
    private TextView tvNpcChat;
    private TextView tvNpcChatMeasure;
    private TextView tvNpcName;
    private TextView tvMeChat;
    private SinglePlayer vSinglePlayer;
    private SinglePlayer vSinglePlayer2;
    private View vLastView;
    /**
     * Starts empty, so the first non-empty media URL always counts as new; the same URL on the
     * next dialogue is skipped, and the background is not reloaded.
     */
    private String mLastImgUrl = "";
    private Runnable mMeChatFadeOut;
    /**
     * first is the image view on screen, or the one used last; second is the standby that receives
     * the next image.
     */
    private Pair<ImageView, ImageView> mImagePair; //互换位置
    /**
     * Same arrangement for the players: the next video loads into second, and the pair swaps once
     * that video is prepared.
     */
    private Pair<SinglePlayer, SinglePlayer> mVideoPair; //互换位置
    private boolean isImageScene;

    /**
     * If the owner is already created, addObserver dispatches onCreate at once, so the views are
     * bound before this constructor returns.
     */
    public SceneControlHelper(LifecycleOwner lifecycleOwner, View mImageScreen) {
        lifecycleOwner.getLifecycle().addObserver(this);
        this.mImageScreen = mImageScreen;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        //找控件
        tvNpcChat = mImageScreen.findViewById(R.id.tvNpcChat);
        tvNpcChatMeasure = mImageScreen.findViewById(R.id.tvNpcChatMeasure);
        tvNpcName = mImageScreen.findViewById(R.id.tvNpcName);
        ivBackgroundDefault = mImageScreen.findViewById(R.id.ivBackgroundDefault);
        ivBackground = mImageScreen.findViewById(R.id.ivBackground);
        tvMeChat = mImageScreen.findViewById(R.id.tvMeChat);

        // PlayerFactory is static, so this engine choice applies to every GSY player in the
        // process, not only these two.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoType.setShowType(4);
        vSinglePlayer = mImageScreen.findViewById(R.id.vSinglePlayer);
        vSinglePlayer.setPlayTag("vSinglePlayer");
        vSinglePlayer.setPlayPosition(0);

        vSinglePlayer2 = mImageScreen.findViewById(R.id.vSinglePlayer2);
        vSinglePlayer2.setPlayTag("vSinglePlayer2");
        vSinglePlayer2.setPlayPosition(1);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        CustomManager.clearAllVideo();
    }

    public void addMediaMap(Map<String, String> mediaMap) {
        mMediaMap.clear();
        mMediaMap.putAll(mediaMap);
    }

    /**
     * Example: calls at 0 s and 2 s hide the text at 4.5 s, not at 2.5 s.
     */
    public void addAsrDialogue(Dialogue dialogue) {
        tvMeChat.setText(dialogue.getText());
        AnimationUtils.fadeIn(tvMeChat);
        // Each call cancels the pending fade-out and posts its own 2.5 s later.
        tvMeChat.removeCallbacks(mMeChatFadeOut);
        mMeChatFadeOut = new Runnable() {
            @Override
            public void run() {
                AnimationUtils.fadeOut(tvMeChat);
            }
        };
        tvMeChat.postDelayed(mMeChatFadeOut, 2500);
    }

    /**
     * The NPC text is updated for every dialogue. Media is looked up only when the dialogue has an
     * image URL, and only a non-empty map entry that differs from the last one changes the
     * background.
     */
    public void addDialogue(Dialogue dialogue) {
        String dialogImgUrl = dialogue.getDialogImgUrl();
        String mediaUrl;
        if (!TextUtils.isEmpty(dialogImgUrl)) {
            String split = StringUtils.questionStringId(dialogImgUrl);
            setNpcChatText(dialogue);
            mediaUrl = mMediaMap.get(split);
            if (!TextUtils.isEmpty(mediaUrl)) {
                if (!mLastImgUrl.equals(mediaUrl)) {
                    // A video's first display sets the tag and pairs only in onPrepared, so a
                    // dialogue arriving before then also takes this first-display path.
                    if ((Boolean) mImageScreen.getTag() == null || mImagePair == null || mVideoPair == null) {
                        //第一次显示
                        if (isImageUrl(mediaUrl)) {
                            ImageUtils.loadImage(ivBackgroundDefault.getContext(), mediaUrl, ivBackgroundDefault);
                            AnimationUtils.fadeIn(ivBackgroundDefault, 350);
                            mImageScreen.setTag(true);
                            mImagePair = Pair.create(ivBackgroundDefault, ivBackground);
                            mVideoPair = Pair.create(vSinglePlayer2, vSinglePlayer);
                            vLastView = ivBackgroundDefault;
                        } else if (isVideoUrl(mediaUrl)) {
                            vSinglePlayer2.setUp(mediaUrl, false, "");
                            vSinglePlayer2.setVideoAllCallBack(new GSYSampleCallBack() {
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
                                    AnimationUtils.fadeIn(vSinglePlayer2, 350);
                                    mImageScreen.setTag(true);
                                    mImagePair = Pair.create(ivBackgroundDefault, ivBackground);
                                    mVideoPair = Pair.create(vSinglePlayer2, vSinglePlayer);
                                }
                            });
                            vSinglePlayer2.startPlayLogic();
                            vLastView = vSinglePlayer2;
                        }
                    } else {
                        //下一次显示
                        if (isImageUrl(mediaUrl)) {
                            // Example: after a first image on ivBackgroundDefault, the next image
                            // loads into ivBackground and the pair becomes (ivBackground,
                            // ivBackgroundDefault), so a third image goes back into
                            // ivBackgroundDefault.
                            setImageAnima(mediaUrl, vLastView, mImagePair.second);
                        } else if (isVideoUrl(mediaUrl)) {
                            playVideo(mediaUrl, vLastView, mVideoPair.second);
                        }
                    }
                    // Both are set even when the URL ends in neither an image nor a video
                    // extension, in which case nothing new is shown.
                    mLastImgUrl = mediaUrl;
                    isImageScene = true;
                }
            }
        } else {
            setNpcChatText(dialogue);
        }
    }

    /**
     * The next setBackgroundDefault blanks the backgrounds unless addDialogue shows new media
     * first.
     */
    public void upData() {
        isImageScene = false;
    }

    private void setNpcChatText(Dialogue dialogue){
        //测量文本高度
        String chatText = dialogue.getText().replace("晓悟", "小悟");
        tvNpcChatMeasure.setText(chatText);
        // A height of 0 means the measuring view has not been laid out yet, so the text is set
        // directly without animation. Otherwise the height is read in a posted runnable, after the
        // layout request from setText, and tvNpcChat animates to that height over 600 ms.
        if (tvNpcChatMeasure.getHeight() != 0) {
            tvNpcChatMeasure.post(new Runnable() {
                @Override
                public void run() {
                    ViewCollapseExpandAnimator.createHeightAnimator(tvNpcChat, tvNpcChat.getHeight(), tvNpcChatMeasure.getHeight(), 600).start();
                    ViewCollapseExpandAnimator.updateTextWithAnimation(tvNpcChat, new androidx.core.util.Consumer<Class<Void>>() {
                        @Override
                        public void accept(Class<Void> aVoid) {
                            tvNpcChat.setText(chatText);
                        }
                    });
                }
            });
        } else {
            tvNpcChat.setText(chatText);
        }
        ViewCollapseExpandAnimator.updateTextWithAnimation(tvNpcName, new androidx.core.util.Consumer<Class<Void>>() {
            @Override
            public void accept(Class<Void> aVoid) {
                String name = dialogue.getSpeakerInfo().replace("晓悟", "小悟");
                tvNpcName.setText(name);
            }
        });
    }

    /**
     * Does nothing before onCreate binds ivBackgroundDefault. isImageScene is read when the posted
     * runnable runs, not at call time.
     */
    public void setBackgroundDefault(String backgroundUrl) {
        if (ivBackgroundDefault != null) {
            ivBackgroundDefault.post(new Runnable() {
                @Override
                public void run() {
                    if (!isImageScene) { //没有场景图片时清空背景
                        ivBackground.setImageResource(0);
                        ivBackgroundDefault.setImageResource(0);
                        ivBackgroundDefault.setTag(true);
                    }
                }
            });
        }
    }

    public void setImageScreen() {
        AnimationUtils.fadeIn(mImageScreen);
    }

    /**
     * lastView is the outgoing view. The ImageView parameter, despite sharing the field's name, is
     * the incoming view and becomes the new vLastView. mImagePair must already be set, as
     * addDialogue's first display does.
     */
    public void setImageAnima(String url, View lastView, ImageView vLastView) {
        ImageUtils.loadImage(vLastView.getContext(), url, vLastView);
        if (lastView instanceof SinglePlayer) {
            ((SinglePlayer) lastView).onVideoPause();
        }
        AnimationUtils.fadeOut(lastView, 500, null);
        AnimationUtils.fadeIn(vLastView, 500);
        mImagePair = Pair.create(mImagePair.second, mImagePair.first);
        this.vLastView = vLastView;
    }

    /**
     * The old player is paused at once, but the old view fades out only in onPrepared, so it stays
     * visible until the new video can play.
     */
    private void playVideo(String url, View lastView, SinglePlayer vPlayerLoading) {
        if (lastView instanceof SinglePlayer) {
            SinglePlayer player = (SinglePlayer) lastView;
            player.onVideoPause();
        }
        vPlayerLoading.setUp(url, false, "");
        vPlayerLoading.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                AnimationUtils.fadeOut(lastView, 500, null);
                AnimationUtils.fadeIn(vPlayerLoading, 500);
                mVideoPair = Pair.create(mVideoPair.second, mVideoPair.first);
                vLastView = vPlayerLoading;
            }
        });
        vPlayerLoading.startPlayLogic();
    }

    /**
     * Only the text after the last '/' is checked, case-insensitively, and it must end with the
     * extension: "dir/Photo.JPG" matches, while "photo.jpg?w=1" does not.
     */
    public boolean isImageUrl(String url) {
        String path = url.substring(url.lastIndexOf('/') + 1);
        String suffix = path.toLowerCase();
        return suffix.matches(".*\\.(jpg|png|jpeg|webp|gif|bmp|ico|svg)$");
    }

    /**
     * Under the same rule, "clips/Intro.MP4" matches, while a name ending in .m3u8 matches neither
     * this check nor isImageUrl.
     */
    public boolean isVideoUrl(String url) {
        String path = url.substring(url.lastIndexOf('/') + 1);
        String suffix = path.toLowerCase();
        return suffix.matches(".*\\.(mp4|mov|wmv|flv|avi)$");
    }
}
