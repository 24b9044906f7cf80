/*
 * Shows a full-screen popup listing the story works held by RadioStoryPlayManger, headed by the
 * current work's cover, name and description. addInnerContent inflates the layout, binds the
 * views, fills the adapter from the manager's play list and only then registers a play-state
 * listener, which the dismiss listeners unregister again. On each change of reported state, that
 * listener refreshes the whole list on the UI thread. The nested adapter redraws each row from the
 * manager's current index, its played history and the user's VIP status. Tapping a row either
 * switches playback to that work or toggles play and pause on the current one.
 */
package com.renberia.watch.activity.radioplay.galwork.story;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.speech.utils.LogUtil;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.BlurUtils;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.activity.radioplay.play.PlayManger;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.VipHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioPlayListDialog extends FullScreenPopupView {

    private static final String TAG = "RadioPlayListDialog";

    ImageView ivDramaCover;
    TextView tvDramaTitle;
    TextView tvAuthorName;
    ImageView ivBlurBg, ivDefaultBg;
    RecyclerView rvPlayList;
    private final ImageView imageView;
    private final WorkInfo workInfo;

    /**
     * The builder is bound to this popup in the constructor with asCustom, so the popup is already
     * attached to it when the caller shows it.
     */
    private final XPopup.Builder mBuilder;
    private RadioPlaylistAdapter radioPlaylistAdapter;
    View clRoot;

    public RadioPlayListDialog(Context context, WorkInfo workInfo, ImageView imageView) {
        super(context);
        this.workInfo = workInfo;
        this.imageView = imageView;
        mBuilder = new XPopup.Builder(context);
        mBuilder.asCustom(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A dialog keeps one dismiss listener, so a later setOnDismissListener call replaces this
        // one. Both versions remove the play-state listener, so the singleton manager stops
        // calling into a closed popup.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                RadioStoryPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
            }
        });

    }

    /**
     * The caller's listener runs first and the play-state listener is removed afterwards, which
     * keeps the cleanup that onCreate set up.
     */
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener){
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(dialog);

                RadioStoryPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
            }
        });
    }

    @Override
    protected void addInnerContent() {
        View content = View.inflate(getContext(), R.layout.dialog_radio_play_list, null);
        fullPopupContainer.addView(content);
        initView(content);
        initData();
        initEvent();
        // Registration comes last because the callback uses rvPlayList and radioPlaylistAdapter,
        // which are only assigned in initView.
        RadioStoryPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);
    }

    /**
     * Holds the last state seen, starting at STOP, so repeated callbacks with an unchanged state
     * cause no redraw; a first report of STOP is also ignored.
     */
    PlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new PlayManger.OnPlayStateChangeListener() {

        private PlayManger.PlayState playState = PlayManger.PlayState.STOP;

        private String bgImg;

        @Override
        public void onPlayStateChange(PlayManger.PlayState playState) {
            if (this.playState != playState){
                this.playState = playState;

                // Posting to the list view runs the refresh on the UI thread, whichever thread the
                // manager reports from.
                rvPlayList.post(() -> {
                    radioPlaylistAdapter.notifyDataSetChanged();
                });

            }
        }


        // Progress is not used here; rows only reflect the play state, not the position within a
        // work.
        @Override
        public void onProgress(long progress, long duration) {

        }

    };

    private void initView(View view) {
        ivDramaCover = view.findViewById(R.id.ivDramaCover);
        tvDramaTitle = view.findViewById(R.id.tvDramaTitle);
        tvAuthorName = view.findViewById(R.id.tvAuthorName);
        ivBlurBg = view.findViewById(R.id.ivBlurBg);
        ivDefaultBg = view.findViewById(R.id.ivDefaultBg);
        rvPlayList = view.findViewById(R.id.rvPlayList);
        clRoot = view.findViewById(R.id.clRoot);

        // The adapter must exist before initData, which hands it the items.
        radioPlaylistAdapter = new RadioPlaylistAdapter();
        rvPlayList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPlayList.setAdapter(radioPlaylistAdapter);

    }

    private void initData() {
        ImageLoader.loadImage(getContext(), workInfo.getWorkCover(), ivDramaCover);

        tvDramaTitle.setText(workInfo.getWorkName());
        tvAuthorName.setText(workInfo.getWorkDesc());

        // The rows come straight from the manager's play list, so a row position is the same index
        // that getCurrentWorkIndex returns and playStory takes.
        List<WorkInfo> playList = RadioStoryPlayManger.getInstance().getPlayList();

        radioPlaylistAdapter.setItemList(playList);

    }

    private void initEvent() {
        // A tap on the root view closes the popup, guarded by a null check on the dialog.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Draws the given view into a bitmap on a cached pool thread and passes it to BlurUtils.blur
     * with 25. It then posts the result to ivBlurBg on that view's thread and logs the elapsed
     * milliseconds.
     */
    public void blurPoster(ImageView view) {
        ThreadUtils.getCachedPool().execute(() -> {
            long currentTimeMillis = System.currentTimeMillis();
            Bitmap bitmap = BlurUtils.drawBitmap(view, 1f);
            Bitmap blur = BlurUtils.blur(getContext(), bitmap, 25);
            view.post(() -> {
                // Skips a bitmap that was recycled in the meantime, since a recycled bitmap cannot
                // be drawn.
                if (!blur.isRecycled()) {
                    ivBlurBg.setImageBitmap(blur);
                }
            });
            LogUtil.i(TAG, new String[]{"模糊时长:" + (System.currentTimeMillis() - currentTimeMillis)});
        });
    }

    /**
     * Static nested adapter, so it holds no reference to the popup; colours come from the
     * adapter's own getContext.
     */
    public static class RadioPlaylistAdapter extends CommonAdapter<WorkInfo> {

        private static final String TAG = "RadioPlaylistAdapter";

        public boolean isVIP=false;

        Map<Integer, LottieAnimationView> animationMap = new HashMap<>();
        Map<Integer, Boolean> playStateMap = new HashMap<>();

        /**
         * Every row uses the same layout, whatever the index.
         */
        @Override
        public Object getItemView(int i) {
            return R.layout.item_radio_playlist;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, WorkInfo radioPlaylistItem, int position) {
            if (holder == null){
                return;
            }

            // The click listener is set before the null-item check, so a row bound to a null item
            // still reacts to taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when BaseTools.isFastDoubleClick reports a repeat within 500,
                    // so double taps do not toggle twice.
                    if (BaseTools.isFastDoubleClick(500, "")) {
                        return;
                    }
                    //如果是vip剧,判断用户是否开通广播剧会员
                    if (!"free".equals(radioPlaylistItem.getWorkVipType())) {
                        VipHelper.INSTANCE.isBroadcastVIP();
                    }
                    // Example: with work 2 current, tapping row 4 pauses and calls playStory(4),
                    // while tapping row 2 only flips between pause and play.
                    if (RadioStoryPlayManger.getInstance().getCurrentWorkIndex() != position) {
                        RadioStoryPlayManger.getInstance().pause();
                        RadioStoryPlayManger.getInstance().playStory(position);
                    } else {
                        if (RadioStoryPlayManger.getInstance().isPlaying()) {
                            RadioStoryPlayManger.getInstance().pause();
                        } else {
                            RadioStoryPlayManger.getInstance().play();
                        }
                    }
                }
            });
            if (radioPlaylistItem == null){
                return;
            }

                TextView tvTitle = holder.getTextView(R.id.tvTitle);
                tvTitle.setText(radioPlaylistItem.getWorkName());
                TextView tvRadioState = holder.getTextView(R.id.tvRadioState);
                View llRadioState = holder.getView(R.id.llRadioState);
                ImageView ivRadioState = holder.getImageView(R.id.ivRadioState);
                ImageView ivRadioPlayState = holder.getImageView(R.id.ivRadioPlayState);
                // Rows are recycled, so the VIP icon and the label colour are reset on every bind
                // before the state branches set them.
                ivRadioState.setVisibility(View.GONE);
                tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

                LottieAnimationView vLottie = (LottieAnimationView) holder.getView(R.id.vLottie);
                vLottie.setAnimation("music_play.json");
                // A repeat count of -1 makes Lottie loop the animation without end.
                vLottie.setRepeatCount(-1);

                // Row state: 3 when the row is the manager's current index, 2 when the manager
                // reports the work as played before, otherwise 1. Being current wins, so a played
                // work that is current still gets 3.
                int currentWorkIndex = RadioStoryPlayManger.getInstance().getCurrentWorkIndex();
                int playState;
                if (currentWorkIndex == position){
                    playState = 3;
                } else if (RadioStoryPlayManger.getInstance().isWorkHasPlay(radioPlaylistItem)){
                    playState = 2;
                } else {
                    playState = 1;
                }

                com.renberia.watch.utils.log.LogUtil.i(TAG, "playState:" + playState + "  currentWorkIndex:" + currentWorkIndex + "  position:" + position);
                ivRadioState.setVisibility(View.GONE);
                switch (playState) {
                    case 1:

                        vLottie.setVisibility(View.GONE);
                        ivRadioPlayState.setVisibility(View.VISIBLE);
                        llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentwhite_d24);
                        // A work that is not free shows the VIP label and colour in place of the
                        // status text unless the user is a broadcast VIP. Comparing against the
                        // "free" constant first means a null VIP type also counts as not free.
                        if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                            ivRadioState.setVisibility(View.VISIBLE);
                            tvRadioState.setText("VIP");
                            tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
                        }else {
                            tvRadioState.setText("未听");
                        }
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        break;
                    case 3:

                        tvRadioState.setText("在听");
                        vLottie.setVisibility(View.VISIBLE);
                        ivRadioPlayState.setVisibility(View.GONE);
                        llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentgreen_d24);

                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_EEE73F));
                        tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_EEE73F));

                        com.renberia.watch.utils.log.LogUtil.i(TAG, "播放状态:" + RadioStoryPlayManger.getInstance().getPlayState());

                        // The animation follows the manager's playing flag; playAnimation is
                        // skipped while it already runs, so each list refresh does not restart it.
                        if (RadioStoryPlayManger.getInstance().isPlaying()) {
                            com.renberia.watch.utils.log.LogUtil.i(TAG, "播放动画");
                            if (!vLottie.isAnimating()) {
                                vLottie.playAnimation();
                            }
                        } else {
                            com.renberia.watch.utils.log.LogUtil.i(TAG, "暂停动画");
                            vLottie.pauseAnimation();
                        }

                        break;
                    case 2:

                        vLottie.setVisibility(View.GONE);
                        ivRadioPlayState.setVisibility(View.VISIBLE);
                        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        llRadioState.setBackgroundResource(R.drawable.bg_radius_transparent_line_semitransparentwhite_d24);
                        // Same VIP test as in state 1, here replacing the played label.
                        if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                            ivRadioState.setVisibility(View.VISIBLE);
                            tvRadioState.setText("VIP");
                            tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
                        }else {
                            tvRadioState.setText("已听");
                        }

                        break;

                }
                // Runs after the switch, so it also covers the current row: a locked current work
                // shows the VIP label and colour in place of its listening text.
                if (!"free".equals(radioPlaylistItem.getWorkVipType()) && !VipHelper.INSTANCE.isBroadcastVIP()) {
                    ivRadioState.setVisibility(View.VISIBLE);
                    tvRadioState.setText("VIP");
                    tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
                }
        }


        /**
         * Builds a new Lottie view with the same asset and endless repeat, replaces every child of
         * the given frame with it and returns it without starting playback.
         */
        private LottieAnimationView playLottieAnimation(FrameLayout flLottieRootView) {
            LottieAnimationView vLottie = new LottieAnimationView(getContext());
            vLottie.setAnimation("music_play.json");
            vLottie.setRepeatCount(-1);
            flLottieRootView.removeAllViews();
            flLottieRootView.addView(vLottie);
            return vLottie;
        }
    }
}
