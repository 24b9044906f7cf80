/*
 * Plays an audio collection chosen by a serialized RadioPlayParameter intent extra, using the
 * shared RadioPlayManger singleton as the player. On create it requests the listening record for
 * the collection id, and it clears the manager's playlist unless the manager is already playing
 * that collection. The record LiveData then feeds playRadioAudio, which installs the list and
 * picks where to start. The like and favorite buttons flip local flags at once and send a request,
 * and the matching observers either confirm with a toast or restore the flag. A state listener
 * registered in onResume and removed in onPause drives the Lottie animation and the background
 * images, and destroying the screen stops and releases the shared player.
 */
package com.renberia.watch.activity.radioplay.old;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.baidu.speech.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.UserListeningHistoryResponse;
import com.renberia.watch.bean.radio.UserListeningRecord;
import com.renberia.watch.bean.radio.WorkAudio;
import com.renberia.watch.popup.ChatMorePopup;
import com.renberia.watch.wight.FrameLayoutScaleAnimaLayout;
import com.renberia.watch.wight.ImageViewScaleAnima;
import com.renberia.watch.wight.LinearZoomAnimaLayout;

import java.util.List;

@Deprecated
public class NewRadioPlayActivity extends BaseActivity {

    private static final String TAG = "NewRadioPlayActivity";
    @AutoFindViewId(id = R.id.vLottie)
    private LottieAnimationView vLottie;
    @AutoFindViewId(id = R.id.ivPlayModel)
    private ImageViewScaleAnima ivPlayModel;
    @AutoFindViewId(id = R.id.ivLikeIcon)
    private ImageViewScaleAnima ivLikeIcon;
    @AutoFindViewId(id = R.id.ivFavoriteIcon)
    private ImageViewScaleAnima ivFavoriteIcon;
    @AutoFindViewId(id = R.id.ivListIcon)
    private ImageViewScaleAnima ivListIcon;
    @AutoFindViewId(id = R.id.vFavorite)
    private ConstraintLayout vFavorite;
    @AutoFindViewId(id = R.id.vBroadcast)
    private ConstraintLayout vBroadcast;
    @AutoFindViewId(id = R.id.ivPlayState)
    private ImageView ivPlayState;
    @AutoFindViewId(id = R.id.llPlay)
    private LinearZoomAnimaLayout llPlay;
    @AutoFindViewId(id = R.id.pbProgress)
    private LinearProgressIndicator pbProgress;
    @AutoFindViewId(id = R.id.clPlayerLayout)
    private ConstraintLayout clPlayerLayout;
    @AutoFindViewId(id = R.id.emptyView)
    private View emptyView;
    @AutoFindViewId(id = R.id.errorView)
    private View errorView;
    /**
     * Scoped to this activity; supplies the record, favorite and praise LiveData streams observed
     * in initObserver.
     */
    private OldRadioViewModel mOldRadioViewModel;
    /**
     * Read from the intent in initData and again in onResume; its id keys the record request and
     * the SPUtils entries used in playRadioAudio.
     */
    private RadioPlayParameter mRadioPlayParameter;
    @AutoFindViewId(id = R.id.ivMenu)
    private ImageView ivMenu;

    @AutoFindViewId(id = R.id.tvNpcName)
    private TextView tvNpcName;
    @AutoFindViewId(id = R.id.tvNpcNameMeasure)
    private TextView tvNpcNameMeasure;
    @AutoFindViewId(id = R.id.tvRadioName1)
    private TextView tvRadioName1;
    @AutoFindViewId(id = R.id.tvRadioName2)
    private TextView tvRadioName2;
    @AutoFindViewId(id = R.id.tvRadioContent)
    private TextView tvRadioContent;
    @AutoFindViewId(id = R.id.tvRadioContent2)
    private TextView tvRadioContent2;

    @AutoFindViewId(id = R.id.llRadioChat1)
    private LinearLayout llRadioChat1;
    @AutoFindViewId(id = R.id.llRadioChat2)
    private LinearLayout llRadioChat2;
    @AutoFindViewId(id = R.id.viewDialogue)
    private FrameLayoutScaleAnimaLayout viewDialogue;
    @AutoFindViewId(id = R.id.ivChangeModel)
    private ImageView ivChangeModel;

    @AutoFindViewId(id = R.id.ivBackground)
    private ImageView ivBackground;
    @AutoFindViewId(id = R.id.ivCover)
    private ImageView ivCover;
    @AutoFindViewId(id = R.id.ivBack)
    private ImageView ivBack;
    @AutoFindViewId(id = R.id.tvPlayTime)
    private TextView tvPlayTime;
    @AutoFindViewId(id = R.id.tvTotalTime)
    private TextView tvTotalTime;


    /**
     * Like and favorite flags are seeded from the record response and flipped before the server
     * answers, so the result observers read them as the state the user asked for.
     */
    private boolean mPraise;
    private boolean mFavorite;
    /**
     * Last successful record response; like and favorite use the collection id of its first record
     * and do nothing while it is null or empty.
     */
    private UserListeningHistoryResponse mData;
    /**
     * Background URL last passed to change, kept so the same image is not loaded twice.
     */
    private String img;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_radio_play;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        mOldRadioViewModel = new ViewModelProvider(NewRadioPlayActivity.this).get(OldRadioViewModel.class);
        // initData issues the record request before initObserver subscribes; LiveData hands its
        // latest value to an observer once it becomes active, so a result set in between still
        // arrives.
        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
    }

    private void initData() {
        mRadioPlayParameter = (RadioPlayParameter) getIntent().getSerializableExtra("radioPlayParameter");
        if (mRadioPlayParameter != null) {
            // Marks this collection id as played under the key "playRadio" plus the id.
            SPUtils.getInstance().put("playRadio" + mRadioPlayParameter.getId(), true);
            mOldRadioViewModel.getRadioPlayRecode(mRadioPlayParameter.getId());
            UserListeningRecord currentRadioBean = RadioPlayManger.getInstance().getCurrentRadioBean();
            if (currentRadioBean != null) {
                // The manager keeps its current list only when its current record belongs to this
                // collection; every other path sets it to null before the new list is loaded.
                if (!currentRadioBean.getCollectionId().equals(mRadioPlayParameter.getId())) {
                    RadioPlayManger.getInstance().setPlayList(null);
                }
            } else {
                RadioPlayManger.getInstance().setPlayList(null);
            }

        } else {
            RadioPlayManger.getInstance().setPlayList(null);
        }
        // Loops without end; setPlayState starts, pauses and hides it.
        vLottie.setAnimation("bobao.json");
        vLottie.setRepeatCount(LottieDrawable.INFINITE);
        // The icon mirrors the mode held by the manager, so it stays in step with changes made
        // elsewhere.
        if (RadioPlayManger.getInstance().getPlayModel() == RadioPlayManger.PlayModel.Single) {
            ivPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
        } else {
            ivPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
        }
    }

    private void initEvent() {
        // Retry re-sends the same record request; the LOADING and SUCCESS branches of the observer
        // then hide this view again.
        errorView.setOnClickListener(v -> {
            mOldRadioViewModel.getRadioPlayRecode(mRadioPlayParameter.getId());
        });
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
        ivMenu.setOnClickListener(v -> {
            // The popup returns a Boolean: true restarts the current index at segment 0 and
            // position 0; false opens the works info screen with the same launch parameter.
            new ChatMorePopup(getContext(), v, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    LogUtil.i(TAG, "点击菜单键：" + aBoolean);
                    if (aBoolean) {
                        int currentIndex = RadioPlayManger.getInstance().getCurrentIndex();
                        RadioPlayManger.getInstance().play(currentIndex, 0, 0L);

                    } else {
                        ActivityUtils.startActivity(BundleUtil.newBuilder().putSerializable("radioPlayParameter", mRadioPlayParameter).build(), RadioWorksInfoActivity.class);
                    }
                }
            });
        });
        // Switches both chat text views between two bubble backgrounds, tracked by viewModel as 0
        // or 1; playback is untouched.
        ivChangeModel.setOnClickListener(v -> {
            if (viewModel == 0) {
                viewModel = 1;
                tvRadioContent.setBackgroundResource(R.mipmap.bg_radio_play_chat2);
                tvRadioContent2.setBackgroundResource(R.mipmap.bg_radio_play_chat2);
            } else {
                viewModel = 0;
                tvRadioContent.setBackgroundResource(R.mipmap.bg_radio_play_chat);
                tvRadioContent2.setBackgroundResource(R.mipmap.bg_radio_play_chat);
            }
        });
        // Only sends play or pause; the icon and animation change later, when the manager reports
        // the new state to the listener.
        viewDialogue.setOnClickListener(v -> {
            if (RadioPlayManger.getInstance().isPlaying()) {
                RadioPlayManger.getInstance().pause();
            } else {
                RadioPlayManger.getInstance().play();
            }
        });

        ivPlayModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles Single to List and back, updating the icon, storing the mode in the
                // manager and showing a toast naming the new mode.
                if (RadioPlayManger.getInstance().getPlayModel() == RadioPlayManger.PlayModel.Single) {
                    ivPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
                    RadioPlayManger.getInstance().setPlayModel(RadioPlayManger.PlayModel.List);
                    App.showToast("顺序播放");
                } else {
                    ivPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
                    RadioPlayManger.getInstance().setPlayModel(RadioPlayManger.PlayModel.Single);
                    App.showToast("单曲循环");
                }
            }
        });

        ivLikeIcon.setOnClickListener(v -> {
            likeWork();
        });
        ivFavoriteIcon.setOnClickListener(v -> {
            if (mData == null || mData.getRecords() == null || mData.getRecords().isEmpty()) {
                return;
            }
            // Flipped before the request; on failure the favorite observer sets a definite value
            // rather than flipping back.
            mFavorite = !mFavorite;
            setCollectState();
            mOldRadioViewModel.favoriteBroadcastCollection(mData.getRecords().get(0).getCollectionId(), mFavorite);
        });
        ivListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void initObserver() {
        // One cancellable dialog serves every record request; SUCCESS and ERROR both dismiss it.
        LoadingDialog loadingDialog=new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        // LOADING shows the dialog; SUCCESS with data seeds both flags, starts playback and
        // refreshes both icons; SUCCESS with null data shows the empty view; ERROR shows the error
        // view, whose tap retries.
        mOldRadioViewModel.radioRadioPlayRecodeLiveData.observe(NewRadioPlayActivity.this, data -> {
            if (data.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                showContent();
                loadingDialog.dismiss();
                mData = data.getData();
                if (mData != null) {
                    mPraise = mData.isPraise();
                    mFavorite = mData.isFavorite();
                    playRadioAudio(mData.getRecords());
                    setCollectState();
                    setPraiseState();
                } else {
                    showEmpty();
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                showError();
            }
        });
        // On SUCCESS mFavorite already holds the requested state, so the toast names it. On ERROR,
        // code -1 sets false and any other code sets true; the icon and failure toast then follow
        // that value, e.g. code -1 gives false and the favorite-failed message.
        mOldRadioViewModel.favoriteBroadcastLiveData.observe(NewRadioPlayActivity.this, data -> {
            if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                if (mFavorite) {
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                if (data.getErrorCode() == -1) {
                    mFavorite = false;
                } else {
                    mFavorite = true;
                }
                setCollectState();
                if (mFavorite) {
                    App.showToast("取消收藏失败:" + data.getError());
                } else {
                    App.showToast("收藏失败:" + data.getError());
                }
            }
        });
        // On ERROR the flag is flipped back, e.g. a like (true) that fails becomes false and shows
        // the like-failed message, then the icon is redrawn.
        mOldRadioViewModel.praiseBroadcastLiveData.observe(NewRadioPlayActivity.this, data -> {
            if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                if (mPraise) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                mPraise = !mPraise;
                if (mPraise) {
                    App.showToast("取消点赞失败:" + data.getError());
                } else {
                    App.showToast("点赞失败:" + data.getError());
                }
                setPraiseState();
            }
        });
    }

    /**
     * Same guard as the favorite button; the icon updates right after the request is sent, before
     * any result.
     */
    private void likeWork() {
        if (mData == null || mData.getRecords() == null || mData.getRecords().isEmpty()) {
            return;
        }
        mPraise = !mPraise;
        mOldRadioViewModel.praiseBroadcastCollection(mData.getRecords().get(0).getCollectionId(), mPraise);
        setPraiseState();
    }

    /**
     * Filled icon for favorite, outline icon otherwise.
     */
    private void setCollectState() {
        if (mFavorite) {
            ivFavoriteIcon.setImageResource(R.mipmap.icon_collect_p);
        } else {
            ivFavoriteIcon.setImageResource(R.mipmap.icon_collect_n);
        }
    }

    private void setPraiseState() {
        if (mPraise) {
            ivLikeIcon.setImageResource(R.mipmap.icon_like_p);
        } else {
            ivLikeIcon.setImageResource(R.mipmap.icon_like_n);
        }
    }

    /**
     * Tries four start points in order: an explicit index from the launch parameter, a position
     * stored locally for this collection, the first record with status 3, and finally index 0.
     */
    private void playRadioAudio(List<UserListeningRecord> data) {
        LogUtil.i(TAG, "playRadioAudio：" + data);

        // The list is installed first, so every index passed to play below refers to these
        // records.
        RadioPlayManger.getInstance().setPlayList(data);
        if (mRadioPlayParameter != null && mRadioPlayParameter.getCurrentIndex() != -1) {
            LogUtil.i(TAG, "指定位置播放");
            // Uses the parameter's index, audio URL index and progress exactly as given.
            RadioPlayManger.getInstance().play(mRadioPlayParameter.getCurrentIndex(), mRadioPlayParameter.getCurrentPlayUrlIndex(), mRadioPlayParameter.getPlayProgress());
        } else {
            // Fall back to the locally stored position, then the server's last record, then the start
            int index = SPUtils.getInstance().getInt(mRadioPlayParameter.getId(), -1);
            // The stored segment is reduced by one and held at 0 or above, e.g. a stored 3 plays
            // segment 2 and a stored 0 plays segment 0.
            int segment = SPUtils.getInstance().getInt(mRadioPlayParameter.getId()+"Segment") - 1;
            if(segment<0){
                segment=0;
            }
            // The stored index is used only when it fits the new list, e.g. a stored 5 with three
            // records falls through to the record scan.
            if (index!=-1&&index<data.size()) {
                RadioPlayManger.getInstance().play(index, segment,0L);
                LogUtil.i(TAG, "播放本地记忆的位置："+index);
                return;
            }
            for (int i = 0; i < data.size(); i++) {
                UserListeningRecord userListeningRecord = data.get(i);
                if (userListeningRecord.getStatus() == 3) {
                    LogUtil.i(TAG, "播放上一次的位置");
                    // Resumes that record at its own curSegment, starting from position 0.
                    RadioPlayManger.getInstance().play(i, userListeningRecord.getCurSegment(), 0L);
                    return;
                }
            }
            LogUtil.i(TAG, "重头开始播放");
            RadioPlayManger.getInstance().play(0);
        }

    }

    private void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the error view; the empty view keeps whatever visibility it had.
     */
    private void showContent() {
        errorView.setVisibility(View.GONE);
        clPlayerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed and paired with the removal in onPause, so a
        // paused screen gets no updates.
        RadioPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);
        WorkAudio workAudio = RadioPlayManger.getInstance().getWorkAudio();
        UserListeningRecord currentRadioBean = RadioPlayManger.getInstance().getCurrentRadioBean();
        mRadioPlayParameter = (RadioPlayParameter) getIntent().getSerializableExtra("radioPlayParameter");
        // Restores the background on return to the screen, since section changes made while paused
        // never reached the listener.
        if (workAudio != null) {
            try {
                // The background is refreshed only when the playing record's collection id equals
                // the launch parameter's id.
                if (currentRadioBean.getCollectionId().equals(mRadioPlayParameter.getId())) {
                    change(workAudio.getBgImg(), ivBackground, ivCover);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Chat bubble style for the two text views: 0 is bg_radio_play_chat, 1 is bg_radio_play_chat2.
     */
    private int viewModel = 0;

    /**
     * Only state and section callbacks act; data and progress callbacks are left empty.
     */
    RadioPlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new RadioPlayManger.OnPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(RadioPlayManger.PlayState playState) {
            setPlayState(playState);
        }


        @Override
        public void onPlayDataChange(UserListeningRecord data, int position) {

        }


        @Override
        public void onProgress(long currentPosition, long duration) {
        }

        @Override
        public void onAudioSectionChange(int segmentIndex, String bgImg) {
            // Each new audio section may carry its own background, which change skips when empty
            // or unchanged.
            change(bgImg, ivBackground, ivCover);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        RadioPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Leaving this screen ends playback on the shared manager and releases it.
        RadioPlayManger.getInstance().stop();
        RadioPlayManger.getInstance().release();
    }

    /**
     * Skips empty or repeated URLs, cross-fades the new image into ivCover over 300 ms using the
     * current background as placeholder, then loads it into ivBackground one second later. Both
     * loads use the application context, so they are not tied to this activity's lifecycle.
     */
    public void change(String bgImg, ImageView ivBackground, ImageView ivCover) {
        if (TextUtils.isEmpty(bgImg)) {
            return;
        }
        if(bgImg.equals(img)){
            return;
        }
        this.img=bgImg;
        Drawable drawable = ivBackground.getDrawable();
        // String.replace swaps every occurrence of "https" in the URL, not only the scheme.
        String newImg = bgImg.replace("https", "http");

        DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();


        // With no background drawable there is no placeholder, so the cover is not reloaded and
        // only the delayed background load runs.
        if (drawable != null) {
            Glide.with(App.getInstance()).load(newImg).placeholder(drawable).transition(DrawableTransitionOptions.withCrossFade(drawableCrossFadeFactory)).into(ivCover);
        }
        ivCover.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadImage(App.getInstance(), newImg, ivBackground);
            }
        }, 1000L);
    }

    private void setPlayState(RadioPlayManger.PlayState playState) {
        // PLAYING, BUFFING and PLAY show the looping animation; every other state pauses it and
        // shows the static icon instead.
        if (playState == RadioPlayManger.PlayState.PLAYING || playState == RadioPlayManger.PlayState.BUFFING || playState == RadioPlayManger.PlayState.PLAY) {
            vLottie.setVisibility(View.VISIBLE);
            vLottie.playAnimation();
            ivPlayState.setVisibility(View.GONE);
        } else {
            vLottie.pauseAnimation();
            vLottie.setVisibility(View.GONE);
            ivPlayState.setVisibility(View.VISIBLE);
        }
    }
}
