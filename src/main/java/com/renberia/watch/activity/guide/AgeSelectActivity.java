/*
 * Age step of the first-run guide. It fetches the guide settings, plays the age prompt audio and
 * fills a two-column grid of age choices. A tap, or the skip button, uploads an age type. On the
 * first run, success marks the guide finished and opens HomeActivity; with isChangeData it only
 * closes the screen. The root view's tag is a one-shot click latch that item clicks close and
 * upload errors reopen, and stored progress in "guideSteps" is raised to at least 2.
 */
package com.renberia.watch.activity.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.UmengUtils;

import java.util.List;

/**
 * 年龄选择
 */
public class AgeSelectActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    @AutoFindViewId(id = R.id.tvJump)
    private TextView tvJump;

    /**
     * Read from the "isChangeData" extra. True hides skip, and after upload the screen closes
     * without touching guideSteps or opening HomeActivity.
     */
    private boolean isChangeData;
    /**
     * The adapter is created once; its items arrive later through setItemList in setData.
     */
    private final CommonAdapter<GuideSettingBean.AgeItemsDTO> mCommonAdapter = new CommonAdapter<GuideSettingBean.AgeItemsDTO>() {
        @Override
        protected Object getItemView(int position) {
            return R.layout.item_age;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder viewHolder, GuideSettingBean.AgeItemsDTO ageItemsDTO, int position) {
            viewHolder.getTextView(R.id.tvText).setText(ageItemsDTO.getAgeShowedName());

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is a latch. It starts true, the first tap sets it false so later
                    // taps do nothing, and onError sets it back to true. The cast needs a non-null
                    // Boolean tag, which onSupportCreate sets before any item can exist.
                    if ((boolean) getRootView().getTag()) {
                        getRootView().setTag(false);
                        UmengUtils.onEvent("click_age_collection_page", UmengUtils.getMap("select", ageItemsDTO.getAgeShowedName()));
                        sendData(ageItemsDTO.getAgeType(), false);
                    }
                }
            });
        }
    };

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        //通过Bundle获取数据
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isChangeData = bundle.getBoolean("isChangeData");
        }
        UmengUtils.onEvent("view_info_collection_page", UmengUtils.getMap("page_name", "年龄选择页"));

        // Stops any speech still queued from the previous screen before this one plays its own
        // prompt.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        // Only raises stored progress, so a stored 3 stays 3 and a stored 0 becomes 2.
        if (SPUtils.getInstance().getInt("guideSteps", 0) < 2) {
            SPUtils.getInstance().put("guideSteps", 2);
        }

        if (isChangeData) {
            tvJump.setVisibility(View.GONE);
        } else {
            tvJump.setVisibility(View.VISIBLE);
        }

        loadingData();
        // The tag is set after the fetch starts, but items appear only after the posted response,
        // so the latch is open before any item can be tapped.
        getRootView().setTag(true);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the upload finishes; onError enables it again.
                tvJump.setEnabled(false);
                sendData("AGE_PERIOD_3", false);
            }
        });

    }

    private void loadingData() {
        // Success posts setData to the UI thread. An error shows the code joined directly to the
        // info text.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryGuideSetting(new DelayDialogCallbackHelper<GuideSettingBean>(this) {
            @Override
            public void onSuccess(GuideSettingBean guideSettingBean) {
                super.onSuccess(guideSettingBean);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        setData(guideSettingBean);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
            }
        });
    }

    private void setData(GuideSettingBean guideSettingBean) {
        String ageChooseAudioUrl = guideSettingBean.getAgeChooseAudioUrl();
        if (!TextUtils.isEmpty(ageChooseAudioUrl)) {
            //延迟加载语音
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(ageChooseAudioUrl), new OnQueueTTSPlayListener() {
                            @Override
                            public void onIndexTTSPlayBegin(int index, int size, String ttsPlayUrl) {
                                switchScreenOn(true);
                            }

                            @Override
                            public void onQueueTTSPlayComplete() {
                                switchScreenOn(false);
                            }
                        });
                    }
                }
            }, 50L);
        }
        // Always two columns here, whatever the device type.
        List<GuideSettingBean.AgeItemsDTO> ageItems = guideSettingBean.getAgeItems();
        recyclerView.setMotionEventSplittingEnabled(false);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mCommonAdapter);


        mCommonAdapter.setItemList(ageItems);

    }

    /**
     * Uploads only the age type (sex is null); both callers pass false for skipNetwork. Success
     * always refreshes user info and finishes; on the first run it also writes the final guide
     * step 4 and opens HomeActivity. An error shows a toast and reopens both the item latch and
     * skip.
     */
    private void sendData(String ageType, boolean skipNetwork) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadUserProfile(null, ageType, skipNetwork, new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String aBoolean) {
                super.onSuccess(aBoolean);
                if (!isChangeData) {
                    SPUtils.getInstance().put("guideSteps", 4);
                    ActivityUtils.startActivity(HomeActivity.class);
                }
                QiWuService.getInstance().queryUserInfo(null);
                finish();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
                App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                getRootView().setTag(true);
                tvJump.setEnabled(true);
            }
        });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses the prompt while the screen is hidden; onResume continues the same clip.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().pauseCurrentPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        QiWuVoice.getInstance().getQueueTTSPlayEngine().startCurrentPlay();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_age_select;
    }
}
