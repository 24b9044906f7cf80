/*
 * Drives the player screen for a radio work: it reads the favourite and praise flags and the play
 * parameter from the hosting RadioPlayActivity, mirrors RadioPlayManger's play model and play
 * state onto its buttons, and sends play, pause and play-model changes back to the manager.
 * Favourite and praise taps flip the activity's flag and icon first, then call OldRadioViewModel;
 * the LiveData observers toast on success or put the flag back on error. A single tap on the cover
 * slides the surrounding controls out or back in, tracked by a Boolean tag on the cover, and a
 * double tap plays a like animation and praises. onResume re-runs initData and initListener,
 * onPause resets both LiveData streams, and onDestroy unregisters the play-state listener.
 */
package com.renberia.watch.activity.radioplay.old;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.speech.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.VolumeDialog;
import com.renberia.watch.activity.radioplay.ImageUtils;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.info.RadioWorksInfoActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.radio.UserListeningRecord;
import com.renberia.watch.bean.radio.WorkAudio;
import com.renberia.watch.manager.SystemManager;
import com.renberia.watch.utils.AnimationUtils;

/**
 * 播放器界面的UI部分
 */
@Deprecated
public class RadioPlayFragment extends BaseFragment {

    private static final String TAG = "RadioPlayFragment";
    /**
     * Static, so one Handler is shared by every instance; it is created lazily on the first
     * initView on the thread that runs it.
     */
    protected static Handler sHandler;
    protected ImageView mIvCover;


    /**
     * Scoped to this fragment; its favouriteBroadcastLiveData and praiseBroadcastLiveData feed the
     * observers set up in initListener.
     */
    protected OldRadioViewModel mOldRadioViewModel;
    //电台属性
    protected UserListeningRecord mRecord;
    protected TextView mTvPlayContent;
    protected ImageView mIvFavoriteIcon;
    protected ImageView mIvPlayModel;
    protected ImageView mIvLikeIcon;
    protected View mIvShareIcon;
    protected ImageView mIvSoundIcon;
    protected View mIvListIcon;
    protected ImageView mBtnPlay;

    /**
     * Lottie view laid over the cover that is shown only while the double-tap like animation
     * plays; the end listener hides it again.
     */
    protected LottieAnimationView vLottieLike;
    protected ConstraintLayout viewTop;
    protected ConstraintLayout vBroadcast;
    protected ConstraintLayout vFavorite;
    /**
     * Background image; change() uses its current drawable as the cover's placeholder and reloads
     * it one second after a new image arrives.
     */
    protected ImageView ivBackgroundDefault;

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // any container.
        return inflater.inflate(R.layout.fragment_play_radio, null);
    }

    @Override
    protected void initView(View contentView) {

        // Lazily creates the shared static Handler the first time any instance builds its view.
        if (sHandler == null) {
            sHandler = new Handler();
        }
        mOldRadioViewModel = new ViewModelProvider(this).get(OldRadioViewModel.class);

        mIvListIcon = contentView.findViewById(R.id.ivListIcon);
        mIvSoundIcon = contentView.findViewById(R.id.ivSoundIcon);
        mBtnPlay = contentView.findViewById(R.id.btnPlay);
        mTvPlayContent = contentView.findViewById(R.id.tvPlayContent);
        mIvFavoriteIcon = contentView.findViewById(R.id.ivFavoriteIcon);
        mIvCover = contentView.findViewById(R.id.ivCover);
        mIvPlayModel = contentView.findViewById(R.id.ivPlayModel);

        mIvShareIcon = contentView.findViewById(R.id.ivShareIcon);
        mIvLikeIcon = contentView.findViewById(R.id.ivLikeIcon);
        vLottieLike = contentView.findViewById(R.id.vLottieLike);
        viewTop = contentView.findViewById(R.id.viewTop);
        vBroadcast = contentView.findViewById(R.id.vBroadcast);
        vFavorite = contentView.findViewById(R.id.vFavorite);
        ivBackgroundDefault = contentView.findViewById(R.id.ivBackgroundDefault);
        // The icons are set from the activity flags as soon as the views exist; initData sets them
        // again on every resume.
        setCollectState();
        setPraiseState();

        // getContext() is cast to RadioPlayActivity, so this fragment must be hosted by that
        // activity; the cover first shows the play parameter's image.
        RadioPlayActivity activity = (RadioPlayActivity) getContext();
        if (activity != null) {
            ImageLoader.loadImage(getContext(), activity.mRadioPlayParameter.getImage(), mIvCover);
        }

        // A false tag means the controls are visible; onSingleTapConfirmed unboxes this tag, so it
        // must be set before the first tap or the cast of null would throw.
        mIvCover.setTag(false);

        // Replaces the parameter image with the current audio's background image when the manager
        // has one.
        setBgImg();

        if (RadioPlayManger.getInstance().getPlayModel() == RadioPlayManger.PlayModel.Single) {
            mIvPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
        } else {
            mIvPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
        }

        // Without a record the title stays unset, and the like and favourite actions do nothing
        // because both check mRecord for null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mRecord = (UserListeningRecord) arguments.getSerializable("record");
            if (mRecord == null) {
                return;
            }
            mTvPlayContent.setText(mRecord.getWorkName());
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        // Clears the shared background-image value in ImageUtils each time this runs, which
        // includes every resume, before the play, favourite, praise and volume icons are
        // refreshed.
        ImageUtils.sBgImg = "";
        setPlayState(RadioPlayManger.getInstance().getPlayState());
        setCollectState();
        setPraiseState();
        syncVolume();
    }

    /**
     * Reads isCollect from the host activity; requireContext() throws if the fragment is no longer
     * attached.
     */
    private void setCollectState() {
        if (((RadioPlayActivity) requireContext()).isCollect) {
            mIvFavoriteIcon.setImageResource(R.mipmap.icon_favourite);
        } else {
            mIvFavoriteIcon.setImageResource(R.mipmap.icon_un_favourite);
        }
    }

    private void setPraiseState() {
        if (((RadioPlayActivity) requireContext()).isPraise) {
            mIvLikeIcon.setImageResource(R.mipmap.icon_like);
        } else {
            mIvLikeIcon.setImageResource(R.mipmap.icon_un_like);
        }
    }

    /**
     * Does nothing when the manager has no current WorkAudio.
     */
    public void setBgImg() {
        WorkAudio workAudio = RadioPlayManger.getInstance().getWorkAudio();
        if (workAudio != null) {
            RadioPlayFragment.this.change(workAudio.getBgImg(), ivBackgroundDefault, mIvCover);
        }

    }

    //GestureDetector双击喜欢调用
    private void likeWork() {
        RadioPlayActivity activity = (RadioPlayActivity) getContext();
        if (activity != null && mRecord != null) {
            // The flag is flipped before the request is sent, so the icon changes at once; for
            // example false becomes true, the request is sent with true, and if it fails the
            // praise observer flips it back to false.
            activity.isPraise = !activity.isPraise;
            mOldRadioViewModel.praiseBroadcastCollection(mRecord.getCollectionId(), activity.isPraise);
            setPraiseState();
        }
    }

    @Override
    protected void initListener() {
        // Tapping the title opens the works info screen with the host's play parameter.
        mTvPlayContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioPlayActivity activity = (RadioPlayActivity) getContext();
                if (activity != null) {
                    ActivityUtils.startActivity(
                            BundleUtil.newBuilder()
                                    .putSerializable("radioPlayParameter", activity.mRadioPlayParameter)
                                    .build(),
                            RadioWorksInfoActivity.class
                    );
                }
            }
        });

        // The listener hides the Lottie view after every run, so it is visible only during the
        // double-tap animation.
        vLottieLike.setAnimation("like.json");
        vLottieLike.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                vLottieLike.setVisibility(View.GONE);
            }
        });

        // Every touch on the cover goes to the gesture detector, and returning true keeps the
        // whole gesture coming to this view so taps and double taps can be recognised.
        mIvCover.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        mIvLikeIcon.setOnClickListener(v -> likeWork());

        mIvShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Toggles between Single and List; any model other than Single becomes Single, and the
        // icon, the manager's model and the toast change together.
        mIvPlayModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RadioPlayManger.getInstance().getPlayModel() == RadioPlayManger.PlayModel.Single) {
                    mIvPlayModel.setImageResource(R.mipmap.icon_playmodel_list);
                    RadioPlayManger.getInstance().setPlayModel(RadioPlayManger.PlayModel.List);
                    App.showToast("顺序播放");
                } else {
                    mIvPlayModel.setImageResource(R.mipmap.icon_playmodel_singe);
                    RadioPlayManger.getInstance().setPlayModel(RadioPlayManger.PlayModel.Single);
                    App.showToast("单曲循环");
                }
            }
        });

        // The button's icon is not changed here; it follows the manager's state through
        // mOnPlayStateChangeListener and setPlayState.
        mBtnPlay.setOnClickListener(v -> {
            if (RadioPlayManger.getInstance().isPlaying()) {
                RadioPlayManger.getInstance().pause();
            } else {
                RadioPlayManger.getInstance().play();
            }
        });

        // The playlist screen is started even when the host is missing, just without the play
        // parameter extra.
        mIvListIcon.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RadioPlayListActivity.class);
            RadioPlayActivity activity = (RadioPlayActivity) getContext();
            if (activity != null) {
                intent.putExtra("radioPlayParameter", activity.mRadioPlayParameter);
            }
            startActivity(intent);
        });

        // The volume icon is re-synced when the dialog is dismissed, so the mute icon reflects any
        // volume chosen in it.
        mIvSoundIcon.setOnClickListener(v -> {
            VolumeDialog dialog = new VolumeDialog(getContext());
            dialog.show();
            // 监听音量
            dialog.setOnDismissListener(dialog1 -> syncVolume());
        });

        // This registration pairs with the removal in onDestroy.
        RadioPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);

        // Without a record the tap is ignored; otherwise the flag and icon flip before the request
        // carries the new value.
        mIvFavoriteIcon.setOnClickListener(v -> {
            if (mRecord == null) {
                return;
            }
            ((RadioPlayActivity) requireContext()).isCollect = !((RadioPlayActivity) requireContext()).isCollect;
            setCollectState();
            mOldRadioViewModel.favoriteBroadcastCollection(mRecord.getCollectionId(), ((RadioPlayActivity) requireContext()).isCollect);
        });

        // initListener runs again from onResume, so old observers are removed before observing to
        // keep each result from being handled more than once.
        mOldRadioViewModel.favoriteBroadcastLiveData.removeObservers(this);
        mOldRadioViewModel.favoriteBroadcastLiveData.observe(this, stateData -> {
            // On success the toast wording follows the flag as already flipped by the tap.
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (((RadioPlayActivity) requireContext()).isCollect) {
                    App.showToast("收藏成功");
                } else {
                    App.showToast("取消收藏成功");
                }
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                // On error the flag is set from the error code rather than flipped: -1 means not
                // collected, and any other code means collected.
                if (stateData.getErrorCode() == -1) {
                    ((RadioPlayActivity) requireContext()).isCollect = false;
                } else {
                    ((RadioPlayActivity) requireContext()).isCollect = true;
                }
                LogUtil.i(TAG, "收藏的状态:" + ((RadioPlayActivity) requireContext()).isCollect);
                setCollectState();
                // The failure message follows the restored flag: if the work is collected again,
                // the failed action was removing it.
                if (((RadioPlayActivity) requireContext()).isCollect) {
                    App.showToast("取消收藏失败:" + stateData.getError());
                } else {
                    App.showToast("收藏失败:" + stateData.getError());
                }
            }
        });
        // Removed first for the same reason as the favourite observer, since this method runs on
        // every resume.
        mOldRadioViewModel.praiseBroadcastLiveData.removeObservers(this);
        mOldRadioViewModel.praiseBroadcastLiveData.observe(this, stateData -> {
            if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {
                if (((RadioPlayActivity) requireContext()).isPraise) {
                    App.showToast("点赞成功");
                } else {
                    App.showToast("取消点赞成功");
                }
            } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {
                ((RadioPlayActivity) requireContext()).isPraise = !((RadioPlayActivity) requireContext()).isPraise;
                if (((RadioPlayActivity) requireContext()).isPraise) {
                    App.showToast("取消点赞失败:" + stateData.getError());
                } else {
                    App.showToast("点赞失败:" + stateData.getError());
                }
                setPraiseState();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the hidden state; nothing is refreshed here.
        LogUtil.i(TAG, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every icon from current state, then re-applies the click listeners and
        // observers, which replaces the earlier click listeners.
        initData(null);
        initListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        //退出界面清除数据状态
        mOldRadioViewModel.favoriteBroadcastLiveData.postComplete();
        mOldRadioViewModel.praiseBroadcastLiveData.postComplete();
    }

    /**
     * PLAYING, BUFFING and PLAY all show the pause image; every other state shows the play image.
     */
    private void setPlayState(RadioPlayManger.PlayState state) {
        if (state == RadioPlayManger.PlayState.PLAYING
                || state == RadioPlayManger.PlayState.BUFFING
                || state == RadioPlayManger.PlayState.PLAY) {
            mBtnPlay.setImageResource(R.mipmap.btn_zanting);
        } else {
            mBtnPlay.setImageResource(R.mipmap.btn_play);
        }
    }

    private void syncVolume() {
        // A volume of 0 shows the mute icon and any other value shows the sound icon; the icon is
        // also made visible each time.
        int volume = SystemManager.getInstance().getVolume();
        mIvSoundIcon.setVisibility(View.VISIBLE);
        mIvSoundIcon.setImageResource(volume == 0 ? R.mipmap.watch_icon_mute : R.mipmap.icon_watch_sound);
    }

    /**
     * Built from the application context when the field is initialised; the single-tap callback
     * waits for the double-tap timeout, so a double tap never toggles the controls as well.
     */
    GestureDetector gestureDetector = new GestureDetector(App.getInstance(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A true tag means the controls are hidden, so a tap shows them; false hides them.
            boolean isTag = (boolean) mIvCover.getTag();
            if (isTag) {
                showView();
            } else {
                hintView();
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The animation plays on every double tap, but likeWork runs only when the work is not
            // yet praised, so a double tap never removes a like.
            vLottieLike.setVisibility(View.VISIBLE);
            vLottieLike.playAnimation();
            RadioPlayActivity activity = (RadioPlayActivity) getContext();
            if (activity != null) {
                if (!activity.isPraise) {
                    likeWork();
                }
            }
            return super.onDoubleTap(e);
        }

    });

    /**
     * Play-state changes update the play button and section changes swap the artwork; progress and
     * play-data changes are only logged.
     */
    RadioPlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new RadioPlayManger.OnPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(RadioPlayManger.PlayState state) {
            LogUtil.i(TAG, "onPlayStateChange:" + state);
            setPlayState(state);
        }

        @Override
        public void onProgress(long progress, long duration) {
            LogUtil.i(TAG, "onProgress progress:" + progress + "   duration:" + duration);
        }

        @Override
        public void onAudioSectionChange(int currentIndex, String bgImg) {
            LogUtil.i(TAG, "RadioPlayFragment:" + (mRecord != null ? mRecord.getWorkName() : null) + "onAudioSectionChange:" + bgImg);
            change(bgImg, ivBackgroundDefault, mIvCover);
        }

        @Override
        public void onPlayDataChange(UserListeningRecord record, int currentIndex) {
            LogUtil.i(TAG, "onPlayDataChange UserListeningRecord:" + record + "   currentIndex:" + currentIndex);
        }
    };


    public void hintView() {
        // The tag is set to true before the slide-out animations start: the top bar moves up, the
        // broadcast group moves left and the favourite group moves right.
        mIvCover.setTag(true);
        AnimationUtils.translateOutY(viewTop);
        AnimationUtils.translateLeftOutX(vBroadcast);
        AnimationUtils.translateOutX(vFavorite);
    }

    /**
     * Reverses hintView's three slides and marks the controls visible again with a false tag.
     */
    public void showView() {
        AnimationUtils.translateInY(viewTop);
        AnimationUtils.translateLeftInX(vBroadcast);
        AnimationUtils.translateInX(vFavorite);
        mIvCover.setTag(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initListener so the manager does not keep calling into
        // a destroyed fragment.
        RadioPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
    }

    public void change(String imgUrl, ImageView bgImg, ImageView ivCover) {
        // A null or empty URL changes nothing.
        if (!TextUtils.isEmpty(imgUrl)) {
            Drawable drawable = bgImg.getDrawable();
            // String.replace swaps every occurrence of "https" for "http", not only the scheme.
            String imgUrlEnd = imgUrl.replace("https", "http");
            // A 300 ms cross-fade with cross-fading enabled, so the old placeholder fades out
            // while the new image fades in.
            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder(300)
                    .setCrossFadeEnabled(true)
                    .build();
            // The cover is reloaded only when the background already has a drawable to use as its
            // placeholder.
            if (drawable != null) {
                Glide.with(App.getInstance())
                        .load(imgUrlEnd)
                        .placeholder(drawable)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(ivCover);
            }
            //延迟一秒更新背景图
            ivCover.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadImage(App.getInstance(), imgUrlEnd, bgImg);
                }
            }, 1000);
        }
    }
}
