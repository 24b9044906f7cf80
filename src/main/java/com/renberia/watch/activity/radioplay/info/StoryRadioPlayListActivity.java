/*
 * Shows the story playlist for one series and lets the user jump to an episode. The header comes
 * from the "radioPlayParameter" extra, but the rows come from the shared RadioStoryPlayManger
 * singleton. That singleton also decides which row is current and which rows have been heard. A
 * play-state listener is registered on it in initEvent and removed in onSupportDestroy, and it
 * redraws every row when playback changes. Tapping a row either opens a membership popup for
 * locked paid content, or starts RadioStoryActivity at that row with the "series" extra and closes
 * this screen.
 */
package com.renberia.watch.activity.radioplay.info;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.galwork.RadioStoryActivity;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.log.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoryRadioPlayListActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivBack)
    View ivBack;

    @AutoFindViewId(id = R.id.ivDramaCover)
    ImageView ivDramaCover;

    @AutoFindViewId(id = R.id.rvPlayList)
    RecyclerView rvPlayList;

    @AutoFindViewId(id = R.id.tvDramaTitle)
    TextView tvDramaTitle;

    @AutoFindViewId(id = R.id.tvAuthorName)
    TextView tvAuthorName;

    private RadioPlaylistAdapter radioPlaylistAdapter;
    private SeriesInfo mSeries;
    private RadioPlayParameter mRadioPlayParameter;

    /**
     * The order of setup matters. initView creates the adapter before initData fills it, and the
     * listener is registered only after the adapter exists, because its callback calls
     * notifyDataSetChanged on that adapter.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
        initObserver();
    }


    private void initView() {
        radioPlaylistAdapter = new RadioPlaylistAdapter();
        rvPlayList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPlayList.setAdapter(radioPlaylistAdapter);

    }

    /**
     * The rows are not passed in the intent; they are the play manager's current playlist. They
     * are loaded only when a play parameter was supplied, so without one the header stays blank
     * and the list stays empty. The parameter's intro text fills tvAuthorName. mSeries is kept
     * only to be forwarded when a row is tapped.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        mRadioPlayParameter = (RadioPlayParameter) extras.getSerializable("radioPlayParameter");
        mSeries = (SeriesInfo) extras.getSerializable("series");
        if (mRadioPlayParameter != null) {
            ImageLoader.loadImage(getContext(), mRadioPlayParameter.getImage(), ivDramaCover);
            tvDramaTitle.setText(mRadioPlayParameter.getWorkName());
            tvAuthorName.setText(mRadioPlayParameter.getIntro());
            List<WorkInfo> playList = RadioStoryPlayManger.getInstance().getPlayList();
            radioPlaylistAdapter.setItemList(playList);
        }
    }

    private void initEvent() {

        ivBack.setOnClickListener(v -> onBackPressed());
        // Paired with the removal in onSupportDestroy, so the singleton only calls back while this
        // activity is alive.
        RadioStoryPlayManger.getInstance().addOnPlayStateChangeListener(onPlayStateChangeListener);
    }


    /**
     * Redraws the list only when the reported state differs from the last recorded one, which
     * starts as STOP. COMPLETE returns before it is recorded. For example, PLAYING, COMPLETE,
     * PLAYING gives a single refresh, because the stored state is still PLAYING when the second
     * PLAYING arrives. Progress ticks are ignored, since rows show no progress.
     */
    PlayManger.OnPlayStateChangeListener onPlayStateChangeListener = new PlayManger.OnPlayStateChangeListener() {
        PlayManger.PlayState mPlayState = PlayManger.PlayState.STOP;

        @Override
        public void onPlayStateChange(PlayManger.PlayState state) {
            if (mPlayState != state) {
                if (state == PlayManger.PlayState.COMPLETE) {
                    return;
                }
                // Posted to the UI thread because adapter notifications must run on the main
                // thread, whatever thread the manager reports from.
                runOnUiThread(() -> {
                    radioPlaylistAdapter.notifyDataSetChanged();
                });
                mPlayState = state;
            }
        }

        @Override
        public void onProgress(long current, long total) {

        }
    };

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();

        // Without this the singleton would keep this listener, and through it the destroyed
        // activity and its adapter, and keep calling notifyDataSetChanged on them.
        RadioStoryPlayManger.getInstance().removeOnPlayStateChangeListener(onPlayStateChangeListener);

    }

    private void initObserver() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_radio_play_list;
    }


    /**
     * Binds playlist rows. The label, colours and playing animation are recomputed from the play
     * manager on every bind, so a plain notifyDataSetChanged is enough to show a new current
     * episode, a pause or a resume.
     */
    public class RadioPlaylistAdapter extends CommonAdapter<WorkInfo> {
        private static final String TAG = "RadioPlaylistAdapter";
        Map<Integer, LottieAnimationView> animationMap = new HashMap<>();
        Map<Integer, Boolean> playStateMap = new HashMap<>();

        public boolean isVIP; // 会员状态

        @Override
        public Object getItemView(int i) {
            return R.layout.item_radio_playlist;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, WorkInfo radioPlaylistItem, int position) {
            if (holder == null) {
                return;
            }
            // Taps within the 500 window of BaseTools.isFastDoubleClick are dropped, so a quick
            // double tap cannot open the player twice.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseTools.isFastDoubleClick(500, "")) {
                        return;
                    }
                    // 付费内容、非会员且能量耗尽时提示开通会员
                    if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()
                            && EnergyHelper.INSTANCE.getCurrentEnergy() <= 0
                            && !EnergyHelper.INSTANCE.isAlwaysAllowChatSwitch()) {
                        // The popup reports true when the user confirms. On the phone build, a
                        // user who is not logged in is first shown a toast and sent to bind, and
                        // payment starts only if binding reports true. Everyone else goes straight
                        // to payment. A false result does nothing. In every gated case the player
                        // is not opened.
                        new DefaultPopup(ActivityUtils.getTopActivity(),
                                EnergyHelper.INSTANCE.getAmountText(),
                                EnergyHelper.INSTANCE.getRuleText(), "取消", "成为会员",
                                new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        if (aBoolean) {
                                            if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                                                App.showToast("为了您的账号安全，请绑定后购买");
                                                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                                @Override
                                                                public void accept(Boolean aBoolean) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            } else {
                                                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                        return;
                    }
                    // The player receives this row's adapter position plus the series. This list
                    // is then finished, so going back from the player skips it.
                    ActivityUtils.startActivity(BundleUtil.newBuilder()
                            .putInt("position", position)
                            .putSerializable("series", mSeries).build(), RadioStoryActivity.class);
                    ActivityUtils.finishActivity(StoryRadioPlayListActivity.class);
                }
            });
            if (radioPlaylistItem == null) {
                return;
            }

            TextView tvTitle = holder.getTextView(R.id.tvTitle);
            tvTitle.setText(radioPlaylistItem.getWorkName());

            TextView tvRadioState = holder.getTextView(R.id.tvRadioState);
            View llRadioState = holder.getView(R.id.llRadioState);
            ImageView ivVip = holder.getImageView(R.id.ivRadioState);
            ImageView ivRadioPlayState = holder.getImageView(R.id.ivRadioPlayState);
            // Holders are recycled, so the VIP icon is hidden and the state text reset to white on
            // each bind before the cases below may change them.
            ivVip.setVisibility(View.GONE);
            tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            // The animation source and infinite repeat are set on every bind; its visibility is
            // then chosen per state.
            LottieAnimationView vLottieInner = (LottieAnimationView) holder.getView(R.id.vLottie);
            vLottieInner.setAnimation("music_play.json");
            vLottieInner.setRepeatCount(LottieDrawable.INFINITE);
            // 1: 未听, 2: 已听, 3: 在听
            int playState;
            // Example: with current index 4, row 4 becomes 3 even if it was heard before, an
            // earlier heard row 1 becomes 2, and an unheard row becomes 1. This compares the
            // manager's index with the adapter position, which lines up because initData loads the
            // manager's own playlist.
            int currentWorkIndex = RadioStoryPlayManger.getInstance().getCurrentWorkIndex();
            if (currentWorkIndex == position) {
                playState = 3;
            } else {
                if (RadioStoryPlayManger.getInstance().isWorkHasPlay(radioPlaylistItem)) {
                    playState = 2;
                } else {
                    playState = 1;
                }
            }
            LogUtil.i(TAG, "playState:" + playState + "  currentWorkIndex:" + currentWorkIndex + "  position:" + position);
            ivVip.setVisibility(View.GONE);
            // Cases 1 and 2 differ only in the label text: both hide the animation, show the
            // static icon and use the white outline. Case 3 swaps to the green outline, the
            // highlight colour and the animation.
            switch (playState) {
                case 1:
                    vLottieInner.setVisibility(View.GONE);
                    ivRadioPlayState.setVisibility(View.VISIBLE);
                    llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentwhite_d24);
                    if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                        ivVip.setVisibility(View.VISIBLE);
                        tvRadioState.setText("VIP");
                        tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
                    } else {
                        tvRadioState.setText("未听");
                    }
                    tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                    break;
                case 3:

                    tvRadioState.setText("在听");
                    ivRadioPlayState.setVisibility(View.GONE);
                    llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentgreen_d24);
                    tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_EEE73F));
                    tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_EEE73F));
                    vLottieInner.setVisibility(View.VISIBLE);
                    LogUtil.i(TAG, "播放状态:" + RadioStoryPlayManger.getInstance().getPlayState());
                    if (RadioStoryPlayManger.getInstance().isPlaying()) {
                        LogUtil.i(TAG, "播放动画");
                        // Starts the loop only if it is not already running, so the repeated
                        // redraws during playback do not restart it.
                        if (!vLottieInner.isAnimating()) {
                            vLottieInner.playAnimation();
                        }
                    } else {
                        LogUtil.i(TAG, "暂停动画");
                        // When not playing, the current row keeps the animation visible but frozen
                        // on its current frame.
                        vLottieInner.pauseAnimation();
                    }

                    break;
                case 2:
                    vLottieInner.setVisibility(View.GONE);
                    ivRadioPlayState.setVisibility(View.VISIBLE);
                    tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentwhite_d24);
                    if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                        ivVip.setVisibility(View.VISIBLE);
                        tvRadioState.setText("VIP");
                        tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
                    } else {
                        tvRadioState.setText("已听");
                    }

                    break;

            }

            // Runs after the switch. So for a paid item and a user without broadcast VIP, every
            // state shows the VIP icon and label. This includes the current row, where "在听" and
            // its colour are replaced but the green outline and animation stay.
            if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                ivVip.setVisibility(View.VISIBLE);
                tvRadioState.setText("VIP");
                tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
            }

        }

        private LottieAnimationView playLottieAnimation(FrameLayout vRadioState) {
            LottieAnimationView vLottieInner = new LottieAnimationView(getContext());
            vLottieInner.setAnimation("music_play.json");
            vLottieInner.setRepeatCount(LottieDrawable.INFINITE);
            vRadioState.removeAllViews();
            vRadioState.addView(vLottieInner);
            return vLottieInner;

        }
    }


}
