/*
 * Shows one collection's listening records as a vertical pager and keeps it in step with the
 * shared RadioPlayManger player. On create it asks the view model to load the records for the
 * collection id passed in the intent. It clears the player's shared play list unless the record
 * now playing belongs to that same collection, and it registers a play-state listener. When a load
 * succeeds it builds or refreshes the pager adapter. On the pager's next pass it gives the list to
 * the player, picks the item to start on, and only then attaches the page callback, so swiping
 * plays the chosen page. The player moves the pager through onPlayDataChange, and destroying the
 * activity releases the player.
 */
package com.renberia.watch.activity.radioplay.old;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.speech.utils.LogUtil;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.radio.RadioPlayParameter;
import com.renberia.watch.bean.radio.UserListeningHistoryResponse;
import com.renberia.watch.bean.radio.UserListeningRecord;
import com.renberia.watch.helper.GameTimerHelper;

import java.util.List;

@Deprecated
public class RadioPlayActivity extends BaseActivity {

    private static final String TAG = "RadioPlayActivity";

    @AutoFindViewId(id = R.id.vpRadioPlay)
    protected ViewPager2 vpRadioPlay;

    @AutoFindViewId(id = R.id.ivClock)
    protected LottieAnimationView ivClock;

    /**
     * Only read in onPlayDataChange, which checks it for null before pausing and hiding it.
     */
    private LottieAnimationView vLottieTimeOut;

    @AutoFindViewId(id = R.id.errorView)
    protected View errorView;

    @AutoFindViewId(id = R.id.emptyView)
    protected View emptyView;
    @AutoFindViewId(id = R.id.clPlayNewGuide)
    protected View clPlayNewGuide;
    @AutoFindViewId(id = R.id.ivPlayHint)
    protected ImageView ivPlayHint;
    @AutoFindViewId(id = R.id.tvPlayHint)
    protected TextView tvPlayHint;


    /**
     * Scoped to this activity; its radioRadioPlayRecodeLiveData drives the loading dialog, the
     * content, and the empty and error views.
     */
    private OldRadioViewModel mOldRadioViewModel;

    /**
     * Created on the first successful load only; later loads reuse it through setData so the pager
     * keeps the same adapter.
     */
    private RadioPlayPagerAdapter mRadioPlayPagerAdapter;
    private final GameTimerHelper mGameTimerHelper = new GameTimerHelper(this);
    /**
     * Main-thread handler that holds only the guide hint's delayed posts; onSupportDestroy removes
     * all of them, so none runs after the activity is gone.
     */
    private final Handler mGuideHandler = new Handler(Looper.getMainLooper());

    /**
     * Read from the "radioPlayParameter" intent extra and may be null, in which case no load is
     * requested and the retry click does nothing.
     */
    RadioPlayParameter mRadioPlayParameter;
    UserListeningHistoryResponse mData;

    /**
     * Overwritten from the response on each successful load.
     */
    Boolean isCollect = false;
    Boolean isPraise = false;


    /**
     * Registered in initEvent and removed in onSupportDestroy, before the player is stopped.
     */
    RadioPlayManger.OnPlayStateChangeListener mOnPlayStateChangeListener = new RadioPlayManger.OnPlayStateChangeListener() {
        @Override
        public void onPlayStateChange(RadioPlayManger.PlayState state) {
            LogUtil.i(TAG, "onPlayStateChange:" + state);
        }

        @Override
        public void onProgress(long progress, long duration) {
            LogUtil.i(TAG, "onProgress progress:" + progress + "   duration:" + duration);
        }

        @Override
        public void onPlayDataChange(UserListeningRecord record, int currentIndex) {
            LogUtil.i(TAG, "onPlayDataChange UserListeningRecord:" + record + "   currentIndex:" + currentIndex);
            // Moves the pager only when it shows a different index from the player, jumping
            // without animation. A swipe that already landed on that index therefore sets nothing.
            if (vpRadioPlay.getCurrentItem() != currentIndex) {
                vpRadioPlay.setCurrentItem(currentIndex, false);
                UserListeningRecord listeningRecord = RadioPlayManger.getInstance().getPlayListData().get(currentIndex);
                if (vLottieTimeOut != null) {
                    vLottieTimeOut.pauseAnimation();
                    vLottieTimeOut.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onAudioSectionChange(int sectionIndex, String sectionName) {
        }
    };


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        // The view model must exist before initData, which starts the load through it. Observing
        // afterwards loses nothing, because LiveData hands its latest value to an observer once
        // the owner becomes active.
        super.onSupportCreate(savedInstanceState);

        mOldRadioViewModel = new ViewModelProvider(this).get(OldRadioViewModel.class);

        initView();
        initData();
        initEvent();
        initObserver();
    }

    protected void initView() {
        setTimeOutView(ivClock);
        // Keeps one page on each side of the current one created.
        vpRadioPlay.setOffscreenPageLimit(1);
    }

    protected void initData() {
        // Static flag shared with the fragments; it is reset each time this screen is created.
        RadioPlayRecommendFragment.isOpenImmerse = false;
        mRadioPlayParameter = (RadioPlayParameter) getIntent().getSerializableExtra("radioPlayParameter");
        if (mRadioPlayParameter != null) {
            mOldRadioViewModel.getRadioPlayRecode(mRadioPlayParameter.getId());
            UserListeningRecord userListeningRecord = RadioPlayManger.getInstance().getCurrentRadioBean();
            if (userListeningRecord != null) {
                // Keeps the current play list only when the playing record's collection id equals
                // the requested id. For example, a record from collection A with a request for
                // collection B clears it.
                if (!userListeningRecord.getCollectionId().equals(mRadioPlayParameter.getId())) {
                    RadioPlayManger.getInstance().setPlayList(null);

                }
            } else {
                RadioPlayManger.getInstance().setPlayList(null);
            }
        } else {
            RadioPlayManger.getInstance().setPlayList(null);
        }

        startTimer();
    }

    protected void initEvent() {
        RadioPlayManger.getInstance().addOnPlayStateChangeListener(mOnPlayStateChangeListener);
        // Retry: tapping the error view sends the same load request again.
        errorView.setOnClickListener(v -> {
            if (mRadioPlayParameter != null) {
                mOldRadioViewModel.getRadioPlayRecode(mRadioPlayParameter.getId());
            }
        });
    }

    /**
     * Runs after playRadioAudio inside the same posted runnable. The initial setCurrentItem has
     * already happened by then, so it does not also reach onPageSelected and trigger a second
     * play.
     */
    private void setViewPagerListener() {
        vpRadioPlay.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Starts playback on a pooled background thread rather than on the main thread.
                ThreadUtils.getCachedPool().execute(() -> {
                    RadioPlayManger.getInstance().play(position);
                });

            }
        });
    }

    protected void initObserver() {
        // One dialog serves every state: LOADING shows it, and SUCCESS and ERROR dismiss it.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.setCustomView(R.layout.dialog_loading);
        mOldRadioViewModel.radioRadioPlayRecodeLiveData.observe(this, data -> {
            if (data.getStatus() == StateData.DataStatus.LOADING) {
                dialog.show();
            } else if (data.getStatus() == StateData.DataStatus.SUCCESS) {
                dialog.dismiss();
                LogUtil.i(TAG, " userListening:" + data.getData());
                mData = data.getData();
                // Content needs a non-null response with a non-null, non-empty record list;
                // anything else shows the empty view.
                if (mData != null && mData.getRecords() != null && mData.getRecords().size() > 0) {
                    showContent();
                    if (mRadioPlayPagerAdapter == null) {
                        mRadioPlayPagerAdapter = new RadioPlayPagerAdapter(this, mData.getRecords(), mRadioPlayParameter.getType());
                        vpRadioPlay.setAdapter(mRadioPlayPagerAdapter);
                        vpRadioPlay.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                    } else {
                        mRadioPlayPagerAdapter.setData(mData.getRecords());
                    }
                    isCollect = mData.isFavorite();
                    isPraise = mData.isPraise();
                    // Posting waits until the pager has taken the new adapter, so the
                    // setCurrentItem calls in playRadioAudio target pages that exist.
                    vpRadioPlay.post(() -> {
                        playRadioAudio(mData.getRecords());
                        setViewPagerListener();
                    });
                    if (mData.isFirstEnter()) {//首次进入显示提示
                        showGuideHint();
                    }

                } else {
                    showEmpty();
                }
            } else if (data.getStatus() == StateData.DataStatus.ERROR) {
                dialog.dismiss();
                LogUtil.i(TAG, " userListening error:" + data.getError());
                showError();
            }
        });
    }

    /**
     * The first hint appears after 3*20*1000 = 60000 ms and hides 3000 ms later. The double-tap
     * hint is scheduled 3*60*1000 = 180000 ms after the first one shows, so it appears 240 s after
     * this call and also hides after 3 s.
     */
    private void showGuideHint() {
        LogUtil.i(TAG, "showGuideHint");
        mGuideHandler.postDelayed(() -> {
            clPlayNewGuide.setVisibility(View.VISIBLE);
            mGuideHandler.postDelayed(() -> clPlayNewGuide.setVisibility(View.GONE), 3000);
            mGuideHandler.postDelayed(() -> {
                clPlayNewGuide.setVisibility(View.VISIBLE);
                mGuideHandler.postDelayed(() -> clPlayNewGuide.setVisibility(View.GONE), 3000);
                tvPlayHint.setText("双击屏幕进行点赞");
                ivPlayHint.setImageResource(R.mipmap.icon_doule_clik);
            }, 3 * 60 * 1000);

        }, 3 * 20 * 1000);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the player to refresh its state each time the screen returns to the foreground.
        RadioPlayManger.getInstance().refreshSate();
    }

    /**
     * Sets the play list, then picks a start. An explicit parameter index other than -1 plays that
     * index at the given segment and progress. Otherwise the first record with status 3 resumes at
     * its current segment from progress 0, and the pager jumps to it. Otherwise index 0 plays. For
     * example, statuses [1, 3, 3] start at index 1.
     */
    private void playRadioAudio(List<UserListeningRecord> userListeningRecords) {
        LogUtil.i(TAG, "playRadioAudio：" + userListeningRecords);
        RadioPlayManger.getInstance().setPlayList(userListeningRecords);
        if (mRadioPlayParameter != null && mRadioPlayParameter.getCurrentIndex() != -1) {
            LogUtil.i(TAG, "指定位置播放");
            RadioPlayManger.getInstance().play(mRadioPlayParameter.getCurrentIndex(), mRadioPlayParameter.getCurrentPlayUrlIndex(), mRadioPlayParameter.getPlayProgress());
        } else {
            for (int i = 0; i < userListeningRecords.size(); i++) {
                UserListeningRecord userListeningRecord = userListeningRecords.get(i);
                if (userListeningRecord.getStatus() == 3) {
                    LogUtil.i(TAG, "播放上一次的位置");
                    RadioPlayManger.getInstance().play(i, userListeningRecord.getCurSegment(), 0L);
                    vpRadioPlay.setCurrentItem(i, false);
                    return;
                }
            }
            LogUtil.i(TAG, "重头开始播放");
            RadioPlayManger.getInstance().play(0);
        }
    }


    /**
     * Hides the error view before showing the empty view. showContent below only hides the error
     * view and leaves the empty view as it is.
     */
    protected void showEmpty() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showContent() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Drops pending guide posts, then removes the listener before pause, stop and release. Any
        // notice the manager sends during those calls therefore does not reach this activity's
        // views.
        mGuideHandler.removeCallbacksAndMessages(null);
        RadioPlayManger.getInstance().removeOnPlayStateChangeListener(mOnPlayStateChangeListener);
        RadioPlayManger.getInstance().pause();
        RadioPlayManger.getInstance().stop();
        RadioPlayManger.getInstance().release();
        // Empties the fragment class's static observers collection.
        RadioPlayRecommendFragment.observers.clear();
        LogUtil.i(TAG, "onSupportDestroy");

    }

    private void startTimer() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_radio_play;
    }

    public void setTimeOutView(LottieAnimationView ivTimeOut) {
    }

    public void showTimeOut() {
    }


    /**
     * Creates one page fragment per record and passes that record as the "record" argument. Type 1
     * builds the recommend fragment, and any other type builds the plain one.
     */
    public static class RadioPlayPagerAdapter extends FragmentStateAdapter {
        List<UserListeningRecord> records;
        private final int type;

        public RadioPlayPagerAdapter(FragmentActivity fragmentActivity, List<UserListeningRecord> records, int type) {
            super(fragmentActivity);
            this.records = records;
            this.type = type;
        }

        @Override
        public Fragment createFragment(int position) {
            RadioPlayFragment radioPlayFragment;
            if (type == 1) {
                radioPlayFragment = new RadioPlayRecommendFragment();
            } else {
                radioPlayFragment = new RadioPlayFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("record", records.get(position));
            radioPlayFragment.setArguments(bundle);
            return radioPlayFragment;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero pages.
            if (records != null) {
                return records.size();
            }
            return 0;
        }

        /**
         * Swaps in the new list and calls notifyDataSetChanged, which tells the pager that all
         * pages may have changed.
         */
        public void setData(List<UserListeningRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }
    }


}
