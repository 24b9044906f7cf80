/*
 * Gender step of the first-run guide. It fetches the guide settings to label and illustrate the
 * boy and girl options and to play a spoken prompt. Tapping an option records it in mGender and
 * restyles both sides. Next uploads the choice and opens StageSelectActivity. Skip instead uploads
 * WOMAN with "EDUCATION_AGE_1_4", marks the guide finished and opens HomeActivity. Stored guide
 * progress is raised to at least 1 on entry.
 */
package com.renberia.watch.activity.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.wight.SmoothCheckBox;

import java.util.List;

/**
 * 性别选择
 */
public class GenderSelectActivity extends BaseActivity {
    /**
     * Read from the "isChangeData" extra; here it only decides whether skip is shown.
     */
    private boolean isChangeData;

    @AutoFindViewId(id = R.id.vGender)
    private View vGender;

    @AutoFindViewId(id = R.id.tvJump)
    private TextView tvJump;

    @AutoFindViewId(id = R.id.ivBoy)
    private ImageView ivBoy;

    @AutoFindViewId(id = R.id.tvBoy)
    private TextView tvBoy;

    @AutoFindViewId(id = R.id.vCheckBoxBoy)
    private SmoothCheckBox vCheckBoxBoy;

    @AutoFindViewId(id = R.id.vBoyBg)
    private View vBoyBg;

    @AutoFindViewId(id = R.id.vBoy)
    private View vBoy;

    @AutoFindViewId(id = R.id.ivGirl)
    private ImageView ivGirl;

    @AutoFindViewId(id = R.id.tvGirl)
    private TextView tvGirl;

    @AutoFindViewId(id = R.id.vCheckBoxGirl)
    private SmoothCheckBox vCheckBoxGirl;

    @AutoFindViewId(id = R.id.vGirlBg)
    private View vGirlBg;

    @AutoFindViewId(id = R.id.vGirl)
    private View vGirl;

    /**
     * Compared with each item's getSexType to decide which side an item fills.
     */
    public final String MAN = "MAN";
    public final String WOMAN = "WOMAN";
    /**
     * An empty string means nothing is chosen yet, and Next then shows a toast; only selectGender
     * sets this field.
     */
    private String mGender = "";

    @AutoFindViewId(id = R.id.vNext)
    private View vNext;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        //通过Bundle获取数据
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isChangeData = bundle.getBoolean("isChangeData");
        }
        // Stops speech left over from the previous screen.
        QiWuVoice.getInstance().getQueueTTSPlayEngine().stop();
        // Only raises stored progress, so a stored 0 becomes 1 and higher values stay.
        if (SPUtils.getInstance().getInt("guideSteps", 0) < 1) {
            SPUtils.getInstance().put("guideSteps", 1);
        }
        loadingData();

        if (isChangeData) {
            tvJump.setVisibility(View.GONE);
        } else {
            tvJump.setVisibility(View.VISIBLE);
        }
        // The checkboxes are disabled so their state changes only through selectGender; taps are
        // handled by the vBoy and vGirl tiles.
        vCheckBoxGirl.setEnabled(false);
        vCheckBoxBoy.setEnabled(false);
        tvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends fixed values. Success writes the final step 4, opens HomeActivity,
                // refreshes user info and finishes. Failure only re-enables skip, with no toast
                // added here.
                tvJump.setEnabled(false);
                //只需要uploadUserProfile接口，sex传WOMAN,age传EDUCATION_AGE_1_4
                QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                        .uploadUserProfile(WOMAN, "EDUCATION_AGE_1_4", false,
                                new DelayDialogCallbackHelper<String>(GenderSelectActivity.this) {
                                    @Override
                                    public void onSuccess(String aBoolean) {
                                        super.onSuccess(aBoolean);
                                        SPUtils.getInstance().put("guideSteps", 4);
                                        ActivityUtils.startActivity(HomeActivity.class);
                                        QiWuService.getInstance().queryUserInfo(null);
                                        finish();
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        super.onError(errorInfo);
                                        tvJump.setEnabled(true);
                                    }
                                });
            }
        });

        vNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next needs a choice first.
                if (TextUtils.isEmpty(mGender)) {
                    Toast.makeText(GenderSelectActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The upload is asynchronous and StageSelectActivity is started right away without
                // waiting. This screen finishes only when the upload succeeds; on failure a toast
                // appears and this screen stays beneath the new one.
                sendData(mGender, false);
                ActivityUtils.startActivity(StageSelectActivity.class);
            }
        });
    }

    private void loadingData() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryGuideSetting(new DelayDialogCallbackHelper<GuideSettingBean>(this) {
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

    /**
     * Fades in the gender area, then plays the prompt at once if a URL exists and the activity is
     * not finishing; the empty listener means the screen-on state is not changed during playback.
     */
    private void setData(GuideSettingBean guideSettingBean) {
        AnimationUtils.fadeIn(vGender);
        String sexChooseAudioUrl = guideSettingBean.getSexChooseAudioUrl();

        if (!TextUtils.isEmpty(sexChooseAudioUrl) && !isFinishing()) {
            QiWuVoice.getInstance().getQueueTTSPlayEngine()
                    .startByUrl(CollectionUtils.newArrayList(sexChooseAudioUrl), new OnQueueTTSPlayListener() {
                        @Override
                        public void onIndexTTSPlayBegin(int index, int size, String ttsPlayUrl) {
                        }

                        @Override
                        public void onQueueTTSPlayComplete() {
                        }
                    });
        }
        List<GuideSettingBean.SexItemsDTO> sexItems = guideSettingBean.getSexItems();
        // Items of type MAN fill the boy side and WOMAN the girl side; other types are skipped,
        // and a later item of the same type overwrites an earlier one. An empty picture URL falls
        // back to the bundled image.
        for (int i = 0; i < sexItems.size(); i++) {
            GuideSettingBean.SexItemsDTO sexItemsDTO = sexItems.get(i);
            if (sexItemsDTO.getSexType().equals(MAN)) {
                tvBoy.setText(sexItemsDTO.getSexShowedName());
                if (!TextUtils.isEmpty(sexItemsDTO.getSexPicUrl())) {
                    ImageLoader.loadImage(this, sexItemsDTO.getSexPicUrl(), ivBoy);
                } else {
                    ivBoy.setImageResource(R.mipmap.icon_big_boy);
                }
            } else if (sexItemsDTO.getSexType().equals(WOMAN)) {
                tvGirl.setText(sexItemsDTO.getSexShowedName());
                if (!TextUtils.isEmpty(sexItemsDTO.getSexPicUrl())) {
                    ImageLoader.loadImage(this, sexItemsDTO.getSexPicUrl(), ivGirl);
                } else {
                    ivGirl.setImageResource(R.mipmap.icon_big_girl);
                }
            }
        }


        // Tile listeners are attached only once data has arrived, so nothing can be chosen before
        // then. Tapping the option already chosen returns early and does not replay the check
        // animation.
        vGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGender.equals(WOMAN)) {
                    return;
                }
                selectGender(false);
            }
        });

        vBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGender.equals(MAN)) {
                    return;
                }
                selectGender(true);
            }
        });

    }

    /**
     * True selects MAN, false WOMAN. The chosen side gets the highlight background, an animated
     * check and the main text color. The other side has its background cleared with resource 0,
     * its check removed without animation and its text set grey.
     */
    private void selectGender(boolean man) {
        if (man) {
            mGender = MAN;
            vBoyBg.setBackgroundResource(R.drawable.radius_90_8c64fb);
            vCheckBoxBoy.setChecked(true, true);
            tvBoy.setTextColor(getResources().getColor(R.color.colorMain));

            vGirlBg.setBackgroundResource(0);
            vCheckBoxGirl.setChecked(false, false);
            tvGirl.setTextColor(getResources().getColor(R.color.color636266));
        } else {
            mGender = WOMAN;
            vGirlBg.setBackgroundResource(R.drawable.radius_90_8c64fb);
            vCheckBoxGirl.setChecked(true, true);
            tvGirl.setTextColor(getResources().getColor(R.color.colorMain));

            vBoyBg.setBackgroundResource(0);
            vCheckBoxBoy.setChecked(false, false);
            tvBoy.setTextColor(getResources().getColor(R.color.color636266));
        }
    }


    /**
     * Uploads only the sex (age is null). Success refreshes user info and finishes this screen but
     * leaves guideSteps unchanged; failure shows the code joined to the info text.
     */
    private void sendData(String sex, boolean skipNetwork) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .uploadUserProfile(sex, null, skipNetwork, new DelayDialogCallbackHelper<String>(GenderSelectActivity.this) {
                    @Override
                    public void onSuccess(String aBoolean) {
                        super.onSuccess(aBoolean);
                        QiWuService.getInstance().queryUserInfo(null);
                        finish();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        App.showToast(errorInfo.getCode() + errorInfo.getInfo());
                    }
                });
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pauses the prompt while hidden; onResume continues the same clip.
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
        return R.layout.activity_gender_selset;
    }
}
