/*
 * Shows one work chosen by the caller: the intent's workInfo is sent to OldRadioViewModel, whose
 * chooseDataLiveData drives a loading dialog, an error exit with a toast, or the display of the
 * fragment mapped to the work's WebGalWorkType in flGalWorkContent. The fragments for the types
 * are created up front in mFragments and swapped by show and hide rather than replaced. While the
 * activity lives, GameTimerHelper reports elapsed time, which is uploaded and followed by an
 * energy refresh. Destroying the activity stops and releases the shared RadioPlayMangerV2 player.
 */
package com.renberia.watch.activity.radioplay.galwork;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.radioplay.data.OldRadioViewModel;
import com.renberia.watch.activity.radioplay.data.StateData;
import com.renberia.watch.activity.radioplay.galwork.answer.AnswerFragment;
import com.renberia.watch.activity.radioplay.galwork.exam.ExamFragment;
import com.renberia.watch.activity.radioplay.galwork.interaction.InteractionFragment;
import com.renberia.watch.activity.radioplay.play.v2.RadioPlayMangerV2;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.UpTimeBean;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean;
import com.renberia.watch.bean.radio.newradio.WorkDetailBean.WebGalWorkType;
import com.renberia.watch.bean.radio.newradio.WorkInfo;
import com.renberia.watch.helper.EnergyHelper;
import com.renberia.watch.helper.GameTimerHelper;

import java.util.HashMap;
import java.util.Map;

public class GalWorkActivity extends BaseActivity {

    private WorkInfo mWorkInfo;
    private boolean mIsRestart;
    private OldRadioViewModel mOldRadioViewModel;
    /**
     * Keyed by WebGalWorkType description and filled once in initView; STORY and GIF each get
     * their own BaseRadioPlayFragment instance, so the two never share a fragment.
     */
    private HashMap<String, BaseFragment> mFragments = new HashMap<>();
    private WebGalWorkType mWebGalWorkType;
    private final GameTimerHelper mGameTimerHelper = new GameTimerHelper(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_gal_work;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Fragments restored after recreation are not in mFragments, so they go before any is shown.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f.getId() == R.id.flGalWorkContent) restored.remove(f);
            }
            // commitNow runs the removal synchronously, so it is finished before the observer can
            // add a new fragment to the same container.
            restored.commitNow();
        }
        mOldRadioViewModel = new ViewModelProvider(this).get(OldRadioViewModel.class);
        // initView must run before initObserver because showFragment looks fragments up in
        // mFragments, and the view model must exist before initData requests the work detail.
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
     * Reports the elapsed time to the server; only a successful upload triggers an energy query,
     * and failures are dropped without retry.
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

        mFragments.put(WebGalWorkType.TYPE_QUIZ.getDescription(), new AnswerFragment());
        mFragments.put(WebGalWorkType.TYPE_STORY.getDescription(), new BaseRadioPlayFragment());
        mFragments.put(WebGalWorkType.TYPE_INTERACTION.getDescription(), new InteractionFragment());

        mFragments.put(WebGalWorkType.TYPE_EXAM.getDescription(), new ExamFragment());

        mFragments.put(WebGalWorkType.TYPE_GIF.getDescription(), new BaseRadioPlayFragment());
    }

    private void initData() {


        Intent intent = getIntent();
        if (intent != null) {
            // Without workInfo no detail request is made, so this call produces no state for the
            // observer and no fragment is shown.
            mWorkInfo = intent.getParcelableExtra("workInfo");
            if (mWorkInfo != null) {
                mIsRestart = intent.getBooleanExtra("isRestart", false);


                mOldRadioViewModel.getChooseData(mWorkInfo);

                // Marks this resource as played in shared preferences under a per-resource key,
                // e.g. a resource id of 42 gives the key playRadio42.
                SPUtils.getInstance().put("playRadio"+mWorkInfo.getResourceId(),true);
            }
        }

    }

    private void initObserver() {

        // One dialog is reused for every state change; it can be cancelled by back or an outside
        // touch, which only hides it while the request continues.
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setCustomView(R.layout.dialog_loading);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        mOldRadioViewModel.chooseDataLiveData.observe(this, new Observer<StateData<WorkDetailBean>>() {
            @Override
            public void onChanged(StateData<WorkDetailBean> stateData) {

                if (stateData.getStatus() == StateData.DataStatus.LOADING) {

                    loadingDialog.show();

                } else if (stateData.getStatus() == StateData.DataStatus.SUCCESS) {

                    loadingDialog.dismiss();

                    WorkDetailBean workDetailBean = stateData.getData();


                    // A SUCCESS state with null data only dismisses the dialog and leaves the
                    // container empty.
                    if (workDetailBean != null) {
                        WebGalWorkType webGalWorkType = workDetailBean.getWebGalWorkType();

                        showFragment(webGalWorkType);
                    }


                } else if (stateData.getStatus() == StateData.DataStatus.ERROR) {

                    loadingDialog.dismiss();

                    finish();

                    App.showToast(stateData.getError());
                }

            }
        });

    }

    /**
     * Looks the fragment up by the type's description; an unmapped type falls back to a fresh
     * BaseRadioPlayFragment that is not stored in mFragments, so later calls never hide it. Each
     * call overwrites the arguments with the current isRestart flag and workInfo before the
     * fragment is added or shown, and the transaction is committed asynchronously.
     */
    private void showFragment(WebGalWorkType webGalWorkType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mWebGalWorkType = webGalWorkType;
        BaseFragment showF = mFragments.get(webGalWorkType.getDescription());

        if (null == showF) {
            showF = new BaseRadioPlayFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRestart", mIsRestart);
        bundle.putParcelable("workInfo", mWorkInfo);
        showF.setArguments(bundle);

        if (showF.isAdded()) {
            fragmentTransaction.show(showF);
        } else {
            if (!showF.isDetached()) {
                showF.onDetach();
            }

            try {

                fragmentTransaction.add(R.id.flGalWorkContent, showF, showF.toString());
            } catch (IllegalStateException e) {

                e.printStackTrace();

            }

        }


        // Hides every other mapped fragment already in the container, so only showF stays visible.
        for (Map.Entry<String, BaseFragment> entry : mFragments.entrySet()) {
            BaseFragment f = entry.getValue();
            if (f != showF && f.isAdded()) {
                fragmentTransaction.hide(f);


            }


        }

        fragmentTransaction.commit();

    }

    private void initEvent() {
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();

        // Stops and then releases the singleton RadioPlayMangerV2 when this screen is destroyed,
        // so its playback does not continue after the activity closes.
        RadioPlayMangerV2.getInstance().stop();
        RadioPlayMangerV2.getInstance().release();
    }
}
