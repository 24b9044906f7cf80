/*
 * Plays a role-play series: the intent supplies the series, an optional start position and a
 * restart flag, RadioViewModel loads the series' work list, and the shared RadioStoryPlayManger is
 * then started at the chosen work. The manager's onPlay callbacks decide which work is displayed,
 * each in its own RadioStoryFragment inside flContent, and its end callback closes the screen.
 * Loading, empty and error states are shown with a dialog and two overlay views, and tapping the
 * error view reloads the list. GameTimerHelper reports elapsed time for upload, and destruction
 * detaches the listener and shuts the player down.
 */
package com.renberia.watch.activity.radioplay.galwork;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.radioplay.data.RadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.galwork.story.RadioStoryFragment;
import com.renberia.watch.activity.radioplay.play.story.RadioStoryPlayManger;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.UpTimeBean;
import com.renberia.watch.bean.radio.newradio.SeriesInfo;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.GameTimerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioStoryActivity extends BaseActivity {


    @AutoFindViewId(id = R.id.errorView)
    protected View errorView;
    @AutoFindViewId(id = R.id.emptyView)
    protected View emptyView;

    @AutoFindViewId(id = R.id.flContent)
    private FrameLayout flContent;

    private RadioViewModel mRadioViewModel;
    /**
     * Maps a work id to its RadioStoryFragment; entries are created on first display and kept, so
     * returning to a work reuses its fragment.
     */
    private final HashMap<String, BaseFragment> mFragmentSparseArray = new HashMap<>();
    private final GameTimerHelper mGameTimerHelper = new GameTimerHelper(this);
    private SeriesInfo mSeries;
    private List<WorkInfo> mData;
    private boolean mIsRestart;
    /**
     * Kept so onSupportDestroy can dismiss the dialog if the activity closes while loading.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * -1 when the intent names no position: playback then resumes where the series was left.
     */
    private int mPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_list;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        mRadioViewModel = new ViewModelProvider(this).get(RadioViewModel.class);
        initView();
        initData();
        initEvent();
        initObserver();
        mGameTimerHelper.start(new GameTimerHelper.CallBack() {
            @Override
            public void onUpTime(int time) {
                upTime(time);
            }
        });
    }

    /**
     * Uploads the elapsed time; only a successful upload triggers an energy query, and errors are
     * ignored.
     */
    private void upTime(int time) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).upDataTime(time, new APICallback<UpTimeBean>() {
            @Override
            public void onSuccess(UpTimeBean data) {
                EnergyHelper.INSTANCE.queryEnergy(null);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

    private void initView() {
    }

    /**
     * The manager is set to role-play data before the list request, because the list observer may
     * start playback through it.
     */
    private void initData() {
        //角色扮演选集
        RadioStoryPlayManger.getInstance().init(RadioPlayMangerV2.DataType.role_play);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mIsRestart = extras.getBoolean("isRestart", false);
            mSeries = (SeriesInfo) extras.getSerializable("series");
            mPosition = extras.getInt("position", -1);
            // A missing series means no request is made, so no fragment, empty view or error view
            // ever appears.
            if (mSeries != null) {
                mRadioViewModel.getWorkList(mSeries.getId());
                mRadioViewModel.getSeriesInfo(mSeries.getId());
            }
        }

    }

    private void initEvent() {
        // Retry reloads only the work list, not the series info.
        errorView.setOnClickListener(view -> {
            if (mSeries != null) {
                mRadioViewModel.getWorkList(mSeries.getId());
            }
        });
        // Registered on the singleton manager, so it is removed in onSupportDestroy to stop
        // callbacks reaching a closed activity.
        RadioStoryPlayManger.getInstance().addOnPlayListListener(mOnPlayListListener);
    }

    private void initObserver() {

        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        mLoadingDialog = loadingDialog;

        mRadioViewModel.workListData.observe(this, listStateData -> {
            if (listStateData.getStatus() == StateData.DataStatus.LOADING) {
                loadingDialog.show();
            } else if (listStateData.getStatus() == StateData.DataStatus.SUCCESS) {
                loadingDialog.dismiss();
                mData = listStateData.getData();
                if (mData != null && mData.size() > 0) {
                    // showContentView only hides the error view; the empty view is left as it was.
                    showContentView();
                    // The manager is a singleton, so playback may already be running; then the
                    // current work is shown instead of restarting the series.
                    if (RadioStoryPlayManger.getInstance().isPlaying()) {
                        showFragment(RadioStoryPlayManger.getInstance().getPlayWorkInfo());
                    } else {
                        RadioStoryPlayManger.getInstance().setSeries(mSeries);
                        // Start choice: isRestart plays index 0 whatever the position; otherwise a
                        // position of 3 plays index 3, and -1 leaves startStory to pick where to
                        // begin.
                        if (mIsRestart) {
                            RadioStoryPlayManger.getInstance().playStory(0);
                        } else {
                            if (mPosition > -1) {
                                RadioStoryPlayManger.getInstance().playStory(mPosition);
                            } else {
                                RadioStoryPlayManger.getInstance().startStory();
                            }
                        }
                    }
                } else {
                    showEmptyView();
                }
            } else if (listStateData.getStatus() == StateData.DataStatus.ERROR) {
                loadingDialog.dismiss();
                // 失败时
                showErrorView();
            }
        });
    }

    RadioStoryPlayManger.OnPlayListListener mOnPlayListListener = new RadioStoryPlayManger.OnPlayListListener() {
        @Override
        public void onPlay(int position) {
            // Positions are ignored until the list has loaded and when they reach past its end,
            // e.g. position 5 with 5 works shows nothing.
            if (null != mData && position < mData.size()) {
                WorkInfo workInfo = mData.get(position);
                showFragment(workInfo);
            }
        }

        @Override
        public void onPlayEnd() {
            // Reaching the end of the series closes the screen and tells the user that playback
            // has finished.
            finish();
            App.showToast("当前作品已播放完成");
        }
    };


    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        RadioStoryPlayManger.getInstance().removeOnPlayListListener(mOnPlayListListener);
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // The shared player is paused, stopped and released in that order, after the listener is
        // removed, so no further onPlay calls reach this activity.
        RadioStoryPlayManger.getInstance().pause();
        RadioStoryPlayManger.getInstance().stop();
        RadioStoryPlayManger.getInstance().release();
    }

    /**
     * 失败时显示
     */
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示内容页面
     */
    private void showContentView() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Null work infos are ignored. New arguments are set only while the fragment's state is not
     * saved, since setArguments throws after that. commitAllowingStateLoss lets a switch requested
     * by a play callback go through even after state is saved, where commit would throw.
     */
    private void showFragment(WorkInfo workInfo) {
        if (workInfo == null) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        BaseFragment showF = mFragmentSparseArray.get(workInfo.getId());
        if (showF == null) {
            showF = new RadioStoryFragment();
            mFragmentSparseArray.put(workInfo.getId(), showF);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("workInfo", workInfo);
        if (!showF.isStateSaved()) showF.setArguments(bundle);

        if (showF.isAdded()) {
            fragmentTransaction.show(showF);
        } else {
            if (!showF.isDetached()) {
                showF.onDetach();
            }

            try {
                fragmentTransaction.add(R.id.flContent, showF, showF.toString());
            } catch (IllegalStateException e) {

                e.printStackTrace();

            }

        }


        // Hides every other fragment already added, so only the work now playing is visible.
        for (Map.Entry<String, BaseFragment> entry : mFragmentSparseArray.entrySet()) {
            BaseFragment f = entry.getValue();
            if (f != showF && f.isAdded()) {
                fragmentTransaction.hide(f);


            }


        }

        fragmentTransaction.commitAllowingStateLoss();

    }


}
