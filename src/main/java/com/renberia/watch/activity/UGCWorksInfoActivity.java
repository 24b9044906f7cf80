/*
 * Shows the detail page of one work whose id arrives in the launch extras. It fetches the detail
 * through WatchAPI, then fills the header, an optional audio player, a list of text and image
 * content blocks and a list of recommended works. The fetch result goes to setData, which posts
 * all view work to the root view; initPlayer runs only when an audio URL exists, so mPlayer can
 * stay null and the pause, play, release and progress helpers check for that. Whether audio is
 * playing is tracked both in the player and in a Boolean tag on vPlay, which ExoPlay and ExoPause
 * keep in step with the button image. A 50 ms handler loop drives the progress bar until playback
 * is idle or ended, and destruction stops that loop and releases the player.
 */
package com.renberia.watch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.UGCWorkDetailBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.SharePopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;

public class UGCWorksInfoActivity extends BaseActivity {
    /**
     * Extra key for the work id; onSupportCreate reads it, and the recommended-work click uses it
     * to open another detail page.
     */
    public static final String WORK_ID = "workId";

    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;
    @AutoFindViewId(id = R.id.tvWorkName2)
    private TextView tvWorkName2;
    @AutoFindViewId(id = R.id.tvAuthor)
    private TextView tvAuthor;
    @AutoFindViewId(id = R.id.tvProgressTime)
    private TextView tvProgressTime;
    @AutoFindViewId(id = R.id.tvTotalTime)
    private TextView tvTotalTime;
    @AutoFindViewId(id = R.id.tvCreateTime)
    private TextView tvCreateTime;
    @AutoFindViewId(id = R.id.ivBanner)
    private ImageView ivBanner;
    @AutoFindViewId(id = R.id.ivImage)
    private ImageView ivImage;
    @AutoFindViewId(id = R.id.ivLike)
    private ImageView ivLike;
    @AutoFindViewId(id = R.id.vPlay)
    private View vPlay;
    @AutoFindViewId(id = R.id.vProgressBar)
    private LinearProgressIndicator vProgressBar;
    @AutoFindViewId(id = R.id.vContentRecycler)
    private RecyclerView vContentRecycler;
    @AutoFindViewId(id = R.id.vNestedScrollView)
    private NestedScrollView vNestedScrollView;
    @AutoFindViewId(id = R.id.vMeddle)
    private View vMeddle;
    @AutoFindViewId(id = R.id.vRecyclerView)
    private RecyclerView vRecyclerView;
    @AutoFindViewId(id = R.id.vLike)
    private View vLike;
    @AutoFindViewId(id = R.id.vShare)
    private View vShare;
    @AutoFindViewId(id = R.id.tvShare)
    private View tvShare;
    @AutoFindViewId(id = R.id.tvCreateWork)
    private TextView tvCreateWork;

    /**
     * Created only in initPlayer and reset to null by ExoDestroy; null means the work has no audio
     * or the page has been destroyed.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * Adapter for the recommended works list; it starts empty and gets its items from setData
     * through setItemList.
     */
    private final CommonAdapter<UGCWorkDetailBean.RecommendStoriesDTO> mCommonAdapter = new CommonAdapter<UGCWorkDetailBean.RecommendStoriesDTO>() {

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_create_work;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, final UGCWorkDetailBean.RecommendStoriesDTO recommendStoriesDTO, int position) {
            View viewRoot = holder.getView(R.id.viewRoot);
            ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
            TextView tvLabel = (TextView) holder.getView(R.id.tvLabel);
            TextView tvWorkName = (TextView) holder.getView(R.id.tvWorkName);
            TextView tvTime = (TextView) holder.getView(R.id.tvTime);
            View vLike = holder.getView(R.id.vLike);
            ImageView ivLike = (ImageView) holder.getView(R.id.ivLike);
            TextView tvLike = (TextView) holder.getView(R.id.tvLike);
            // The style label is hidden rather than left blank when the work has no style, so a
            // recycled row never shows a stale label.
            if (!TextUtils.isEmpty(recommendStoriesDTO.getWorkStyle())) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(recommendStoriesDTO.getWorkStyle());
            } else {
                tvLabel.setVisibility(View.GONE);
            }

            ImageLoader.loadImage(ivImage.getContext(), recommendStoriesDTO.getImage(), ivImage);
            tvWorkName.setText(recommendStoriesDTO.getWork());
            tvTime.setText(DateUtils.timestampString(recommendStoriesDTO.getCreateTime(), "yyyy-MM-dd"));
            // Appending the count to an empty string makes it text; passing a bare int to setText
            // would be read as a string resource id.
            tvLike.setText("" + (recommendStoriesDTO.getLikedCount()));
            ivLike.setImageResource(recommendStoriesDTO.isUserHasLike() ? R.mipmap.btn_like_press : R.mipmap.btn_like);

            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a new detail page for the tapped work and finishes this one, so
                    // stepping through recommendations replaces the page instead of stacking
                    // pages.
                    ActivityUtils.startActivity(BundleUtil.newBuilder().putString(WORK_ID, recommendStoriesDTO.getWorkId()).build(), UGCWorksInfoActivity.class);
                    finish();
                }
            });
            vLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    };

    @Override
    public void onSupportCreate(Bundle saveInstanceState) {
        super.onSupportCreate(saveInstanceState);
        // Expects the launch intent to carry a bundle with WORK_ID; the id is passed unchanged to
        // the detail request.
        queryUGCWorkInfo(getIntent().getExtras().getString(WORK_ID));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ugc_works_info;
    }

    private void queryUGCWorkInfo(String workId) {
        // On success the bean goes to setData; the error path only defers to the helper's own
        // handling.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCWorkInfo(workId, new DelayDialogCallbackHelper<UGCWorkDetailBean>(this) {
            @Override
            public void onSuccess(UGCWorkDetailBean data) {
                super.onSuccess(data);
                setData(data);
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
            }
        });
    }

    private void setData(UGCWorkDetailBean data) {
        // Posting to the root view runs every view update on the UI thread, whichever thread
        // delivered the response.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                // Marks in shared preferences that a work detail was viewed; it is written on
                // every successful load.
                SPUtils.getInstance().put("userHistory", true);
                // The middle player section and the player itself exist only when the work has a
                // non-empty audio URL.
                if (!TextUtils.isEmpty(data.getAudioUrl())) {
                    initPlayer(data.getAudioUrl());
                    vMeddle.setVisibility(View.VISIBLE);
                } else {
                    vMeddle.setVisibility(View.GONE);
                }
                tvWorkName.setText(data.getWork());
                ImageLoader.loadImage(ivBanner.getContext(), data.getBigImage(), ivBanner);
                ImageLoader.loadImage(ivImage.getContext(), data.getImage(), ivImage);
                tvWorkName2.setText(data.getWork());
                tvAuthor.setText(data.getAuthor());

                // A work already liked at load time only shows the pressed icon; the like tap
                // handler is installed only for works not yet liked.
                if (data.getUserHasLike()) {
                    ivLike.setImageResource(R.mipmap.btn_like_press);
                } else {
                    ivLike.setImageResource(R.mipmap.btn_like);
                    ViewUtils.onlyClickView(vLike, new Consumer<View>() {
                        @Override
                        public void accept(View vlike) {
                            // The flag is checked again because, after a successful like, later
                            // taps must not send a second request.
                            if (!data.getUserHasLike()) {
                                upDataWorkStar(true, data.getWorkId(), new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean isSuccess) {
                                        vlike.setTag(true);
                                        // On failure the flag and icon stay unchanged, so the next
                                        // tap sends the request again.
                                        if (isSuccess) {
                                            data.setUserHasLike(true);
                                            ivLike.setImageResource(R.mipmap.btn_like_press);
                                            SPUtils.getInstance().put("userLike", true);
                                        }
                                    }
                                });
                            } else {
                                vlike.setTag(true);
                            }
                        }
                    });
                }

                // The creation timestamp is formatted as year/month/day after a fixed prefix.
                tvCreateTime.setText("发布于" + DateUtils.timestampString(data.getCreateTime(), "yyyy/MM/dd"));
                // A GridLayoutManager with one vertical span acts as a plain single-column list.
                vContentRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
                vContentRecycler.setAdapter(new CommonAdapter<UGCWorkDetailBean.ContentDTO>(data.getContent()) {
                    @Override
                    protected Object getItemView(int viewType) {
                        return R.layout.item_ugc_worksinfo;
                    }

                    @Override
                    protected void onItemViewConvert(CommonViewHolder helper, UGCWorkDetailBean.ContentDTO item, int position) {
                        TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                        ImageView ivImage = (ImageView) helper.getView(R.id.ivImage);
                        // A block of type "TEXT" shows only its text, and a block of type "IMAGE"
                        // shows only the image loaded from its URL.
                        if ("TEXT".equals(item.getType())) {
                            tvContent.setVisibility(View.VISIBLE);
                            ivImage.setVisibility(View.GONE);
                            tvContent.setText(item.getContent());
                        } else if ("IMAGE".equals(item.getType())) {
                            tvContent.setVisibility(View.GONE);
                            ivImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(ivImage.getContext(), item.getImgUrl(), ivImage);
                        }
                    }
                });

                mCommonAdapter.setItemList(data.getRecommendStories());
                // Turning off motion event splitting keeps a multi-finger touch from reaching two
                // rows at once, so two recommendations cannot be tapped together.
                vRecyclerView.setMotionEventSplittingEnabled(false);
                vRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
                vRecyclerView.setAdapter(mCommonAdapter);

                // Compares the signed-in user id with the work owner's id: the owner sees tvShare,
                // which opens WebActivity, and everyone else sees vShare, which opens a SharePopup
                // for this work id.
                if(UserUtils.getUserID().equals(data.getUserId())){
                    vShare.setVisibility(View.GONE);
                    tvShare.setVisibility(View.VISIBLE);
                }else{
                    vShare.setVisibility(View.VISIBLE);
                    tvShare.setVisibility(View.GONE);
                }

                vShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SharePopup(UGCWorksInfoActivity.this,data.getWorkId());
                    }
                });

                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(WebActivity.class);
                    }
                });
                // The scroll content fades in only after every field and both lists are filled.
                AnimationUtils.fadeIn(vNestedScrollView);
            }
        });
    }

    private void initPlayer(String url) {
        // The tag means "playing"; it is set to false before the click listener is attached, so
        // the cast in onClick always finds a Boolean.
        vPlay.setTag(false);
        mPlayer = new SimpleExoPlayer.Builder(this).build();
        // A progressive source reads the URL as one media file, and the data source factory is
        // built on the application context.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(App.getInstance())).createMediaSource(MediaItem.fromUri(url));
        mPlayer.setMediaSource(mediaSource);
        mPlayer.prepare();
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Every state change refreshes the bar, which starts the 50 ms polling loop once
                // the player leaves the idle state.
                updateProgressBar();
                switch (playbackState) {
                    case Player.STATE_READY:
                        // Duration is in milliseconds, like the position used for progress, so
                        // both share one scale; a 200000 ms track gives a bar max of 200000, and a
                        // position of 50000 fills a quarter of it.
                        long duration = mPlayer.getDuration();
                        tvTotalTime.post(new Runnable() {
                            @Override
                            public void run() {
                                vProgressBar.setMax((int) duration);
                                tvTotalTime.setText(DateUtils.longToStringTime(duration));
                            }
                        });
                        return;
                    case Player.STATE_BUFFERING:
                        return;
                    case Player.STATE_ENDED:
                        // At the end, ExoPause resets the tag and button, so the next tap takes
                        // the replay branch.
                        ExoPause();
                        return;
                    case Player.STATE_IDLE:
                        return;
                }
            }
        });

        vPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true tag means audio is playing, so the tap pauses it.
                if ((boolean) vPlay.getTag()) {
                    ExoPause();
                } else {
                    // Replay after the end animates the bar from full back to zero over 500 ms.
                    // The button is disabled meanwhile so repeated taps cannot start a second
                    // animation, and only when the animation ends does the player seek to the
                    // start and play.
                    if(mPlayer.getPlaybackState() == Player.STATE_ENDED){
                        vPlay.setBackgroundResource(R.mipmap.btn_pause);
                        vPlay.setEnabled(false);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(vProgressBar, "progress",
                                (int)mPlayer.getDuration(),
                                0);
                        objectAnimator.setDuration(500);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                vPlay.setEnabled(true);
                                // The page may be destroyed during the 500 ms animation, which
                                // releases and nulls the player.
                                if (mPlayer == null) {
                                    return;
                                }
                                mPlayer.seekTo(0);
                                mPlayer.setPlayWhenReady(false);
                                // ExoPlay starts playback and sets the tag and pause image to
                                // match.
                                ExoPlay();
                            }
                        });
                    }else{
                        ExoPlay();
                    }
                }
            }
        });
    }

    /**
     * The tag and button change only when a player exists, so a work with no audio is left
     * untouched.
     */
    private void ExoPause() {
        if (mPlayer != null) {
            mPlayer.pause();
            vPlay.setTag(false);
            vPlay.setBackgroundResource(R.mipmap.btn_play);
        }
    }

    private void ExoPlay() {
        if (mPlayer != null) {
            mPlayer.play();
            vPlay.setTag(true);
            vPlay.setBackgroundResource(R.mipmap.btn_pause);
        }
    }

    /**
     * Stops and releases the player, then nulls it so later pause, play and animation callbacks
     * skip it.
     */
    private void ExoDestroy() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        vLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        tvCreateWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCallbackUtils.startWorkCreateActivity();
            }
        });
    }

    /**
     * Sends the like request and reports the outcome to the consumer on the UI thread: true on
     * success and false on error. The response body is ignored, and a null consumer is allowed.
     */
    private void upDataWorkStar(boolean isUpdateLike, String work_id, Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataWorkStar(isUpdateLike, work_id, new APICallback<String>() {
            @Override
            public void onSuccess(String s) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(true);
                        }
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Kept as one field instance so it can be removed from the handler before reposting, which
     * leaves at most one pending tick.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    private void updateProgressBar() {
        // With no player, the bar and time label reset to zero.
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        vProgressBar.setProgress((int) position);
        tvProgressTime.setText(DateUtils.longToStringTime(position));
        // Removing first stops separate loops from stacking when both a state change and a pending
        // tick call this method.
        mHandler.removeCallbacks(updateProgressAction);
        @Player.State int playbackState = mPlayer == null ? Player.STATE_IDLE : mPlayer.getPlaybackState();
        // Polling continues while the player is ready (playing or paused) or buffering, and stops
        // at idle or ended; a delay of 50 ms gives about 20 updates a second.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs = 50;
            mHandler.postDelayed(updateProgressAction, delayMs);
        }
    }

    /**
     * Used only to schedule updateProgressAction; its callback handles no messages, and the
     * Handler is bound to the looper of the thread that builds the activity.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses when the page is hidden but keeps the player, so a tap on vPlay resumes from the
        // same position.
        ExoPause();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Drops any pending progress tick before the player is released.
        mHandler.removeCallbacks(updateProgressAction);
        ExoDestroy();
    }
}
