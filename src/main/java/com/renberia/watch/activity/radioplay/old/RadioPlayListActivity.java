/*
 * Shows RadioPlayManger's playlist under the current work's image and title, and redraws every row
 * whenever the manager reports a play-state or play-data change and after the VIP query that runs
 * on each resume. Tapping a row either plays that index or, if it is already the current index,
 * toggles play and pause; the manager call runs on a cached thread pool. The static isVIP flag,
 * set by the VIP query, decides which rows with vipType 2 show the VIP label. The play-state
 * listener is added in onSupportCreate and removed in onSupportDestroy.
 */
package com.renberia.watch.activity.radioplay.old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.play.BaseTools;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.VipBean;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.UserListeningRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电台播放列表
 */
@Deprecated
public class RadioPlayListActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivPlayIcon)
    protected ImageView ivPlayIcon;
    @AutoFindViewId(id = R.id.tvPlayTitle)
    protected TextView tvPlayTitle;
    @AutoFindViewId(id = R.id.rvRadioPlayList)
    protected RecyclerView rvRadioPlayList;
    private RadioPlaylistAdapter radioPlaylistAdapter;
    /**
     * Static so the static adapter can read it; it keeps the last query result and is false until
     * a query succeeds.
     */
    static boolean isVIP;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // The adapter must be created and attached in initView before initData fills it.
        initView();
        initData();
        initEvent();
        initObserver();
    }

    private void initView() {
        radioPlaylistAdapter = new RadioPlaylistAdapter();
        rvRadioPlayList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvRadioPlayList.setAdapter(radioPlaylistAdapter);
    }

    private void initData() {
        // The manager's list is handed straight to the adapter; the play parameter extra is
        // optional, and without it the header stays empty.
        List<UserListeningRecord> playListData = RadioPlayManger.getInstance().getPlayListData();
        radioPlaylistAdapter.setItemList(playListData);
        RadioPlayParameter radioPlayParameter = (RadioPlayParameter) getIntent().getSerializableExtra("radioPlayParameter");
        if (radioPlayParameter != null) {
            ImageLoader.loadImage(getContext(), radioPlayParameter.getImage(), ivPlayIcon);
            tvPlayTitle.setText(radioPlayParameter.getWorkName());
        }
    }

    private void initEvent() {
        RadioPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);
    }

    private void initObserver() {
    }

    @Override
    public void onResume() {
        super.onResume();

        //查询用户vip状态
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVipInfo(new APICallback<VipBean>() {
            @Override
            public void onSuccess(VipBean data) {
                isVIP = !TextUtils.isEmpty(data.getVipStatus());
                runOnUiThread(() -> radioPlaylistAdapter.notifyDataSetChanged());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        RadioPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_play_list;
    }

    /**
     * Static nested adapter, so it reads the activity's state only through the static isVIP flag.
     */
    public static class RadioPlaylistAdapter extends CommonAdapter<UserListeningRecord> {
        Map<Integer, LottieAnimationView> animationMap = new HashMap<>();

        @Override
        public Object getItemView(int itemType) {
            return R.layout.item_radio_playlist;
        }

        @Override
        public void onItemViewConvert(CommonViewHolder holder, UserListeningRecord userListeningRecord, final int position) {
            // The click listener is attached before the null-record check, so a row with a null
            // record can still be tapped.
            if (holder == null) {
                return;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap within 500 ms of the previous one is ignored.
                    if (BaseTools.isFastDoubleClick(500, "")) {
                        return;
                    }
                    ThreadUtils.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // position is the one captured at bind time; for example, with index 3
                            // current, tapping row 3 while playing pauses and tapping row 5 calls
                            // play(5).
                            if (RadioPlayManger.getInstance().getCurrentIndex() != position) {//播放当前条目
                                RadioPlayManger.getInstance().play(position);
                            } else {//获取播放的状态
                                if (RadioPlayManger.getInstance().isPlaying()) {
                                    RadioPlayManger.getInstance().pause();
                                } else {
                                    RadioPlayManger.getInstance().play();
                                }
                            }
                        }
                    });

                }
            });
            if (userListeningRecord == null) {
                return;
            }
            holder.getTextView(R.id.tvTitle).setText(userListeningRecord.getWorkName());

            TextView tvRadioState = holder.getTextView(R.id.tvRadioState);
            holder.getView(R.id.llRadioState);
            ImageView ivRadioState = holder.getImageView(R.id.ivRadioState);
            holder.getImageView(R.id.ivRadioPlayState);

            ivRadioState.setVisibility(View.GONE);
            // On a holder's first bind the layout's original text is kept in the tag, so a
            // recycled row that showed "VIP" gets its default text, white colour and hidden icon
            // back.
            if (tvRadioState.getTag() == null) {
                tvRadioState.setTag(tvRadioState.getText());
            }
            tvRadioState.setText((CharSequence) tvRadioState.getTag());
            tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

            // A row is marked VIP only when vipType is 2 and the user is not VIP; for example
            // vipType 2 with isVIP true keeps the default text.
            if (userListeningRecord.getVipType() == 2 && !isVIP) {
                ivRadioState.setVisibility(View.VISIBLE);
                tvRadioState.setText("VIP");
                tvRadioState.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FECA6B));
            }
        }

        private LottieAnimationView playLottieAnimation(FrameLayout frameLayout) {
            // Creates a music animation that loops forever and makes it the frame's only child.
            LottieAnimationView vLottiePlay = new LottieAnimationView(getContext());
            vLottiePlay.setAnimation("music_play.json");
            vLottiePlay.setRepeatCount(LottieDrawable.INFINITE);
            frameLayout.removeAllViews();
            frameLayout.addView(vLottiePlay);
            return vLottiePlay;
        }
    }

    /**
     * Play-state and play-data changes redraw the whole list through runOnUiThread, so the adapter
     * is always touched on the main thread; progress and section changes are ignored.
     */
    RadioPlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new RadioPlayManger.OnPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(RadioPlayManger.PlayState state) {
            runOnUiThread(() -> radioPlaylistAdapter.notifyDataSetChanged());
        }

        @Override
        public void onProgress(long progress, long duration) {
        }

        @Override
        public void onAudioSectionChange(int currentIndex, String bgImg) {
        }

        @Override
        public void onPlayDataChange(UserListeningRecord record, int currentIndex) {
            runOnUiThread(() -> radioPlaylistAdapter.notifyDataSetChanged());
        }
    };
}
