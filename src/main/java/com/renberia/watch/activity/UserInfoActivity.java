/*
 * Shows the user's profile screen: the avatar, a pair of gender icons and a one-column list of two
 * rows, nickname and stage. setData rebuilds the rows and the gender icons from UserUtils each
 * time it runs. It runs once on create and again whenever the QiWuService user-info listener
 * fires. That listener is registered in initListener and removed in onSupportDestroy. Tapping a
 * gender icon uploads the gender through sendData. Tapping the stage row fetches guide settings,
 * groups them by category for StagePopup, then uploads the chosen age code and re-queries user
 * info.
 */
package com.renberia.watch.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.changeInfo.ChangeAvatarActivity;
import com.renberia.watch.activity.changeInfo.ChangeNicknameActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.GuideSettingBean;
import com.renberia.watch.bean.SchoolInfoBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.popup.StagePopup;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.ConstraintScaleAnimaLayout;
import com.renberia.watch.wight.TextViewScaleAnima;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {


    @AutoFindViewId(id = R.id.ivBack)
    private View ivBack;

    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @AutoFindViewId(id = R.id.vCareView)
    private CardView vCareView;

    @AutoFindViewId(id = R.id.ivAvatar)
    private ImageView ivAvatar;

    @AutoFindViewId(id = R.id.vRecycler)
    private RecyclerView vRecycler;

    @AutoFindViewId(id = R.id.vAvatar)
    private View vAvatar;

    @AutoFindViewId(id = R.id.ivBoy)
    private ImageView ivBoy;

    @AutoFindViewId(id = R.id.ivGirl)
    private ImageView ivGirl;

    /**
     * MAN and WOMAN are compared against UserUtils.getUserGender() and sent as the gender value;
     * for any other stored value setData leaves both icons as the layout set them.
     */
    public final String MAN = "MAN";
    public final String WOMAN = "WOMAN";

    /**
     * Rows backing the recycler, cleared and refilled by setData in a fixed order: index 0
     * nickname, index 1 stage.
     */
    private final List<UserInfo> mList = new ArrayList<>();

    /**
     * Maps a row position to the activity its tap opens; a null value marks the stage row, which
     * opens a popup instead.
     */
    private final HashMap<Integer, Class<? extends Activity>> mHashMap = new HashMap<>();

    /**
     * Extra key put as true in the bundle when the nickname row launches its editor.
     */
    public static final String IS_CHANGE_DATA = "isChangeData";

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onSupportCreate(Bundle bundle) {
        super.onSupportCreate(bundle);

        tvTitle.setText("我的资料");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The avatar is reloaded from UserUtils here and again in onUserInfoChanged, so this call
        // only covers the first display.
        ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);

        setData();

        // Posting defers the read until after layout, when getWidth is non-zero; half the width
        // gives a circle, e.g. width 120 gives radius 60 (integer division).
        vCareView.post(new Runnable() {
            @Override
            public void run() {
                vCareView.setRadius(vCareView.getWidth() / 2);
            }
        });

    }

    /**
     * Ignores the passed UserInfo and re-reads everything from UserUtils; posting through ivAvatar
     * runs the view updates on that view's UI thread.
     */
    QiWuService.OnUserInfoChangedListener onUserInfoChangedListener = new QiWuService.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(UserInfo userInfo) {
            ivAvatar.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.loadImage(ivAvatar.getContext(), UserUtils.getUserAvatar(), ivAvatar);
                    setData();
                }
            });


        }
    };

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Pairs with the registration in initListener, so the service stops calling into this
        // activity's views after it is destroyed.
        QiWuService.getInstance().unregisterOnUserInfoChangedListener(onUserInfoChangedListener);
    }

    @Override
    protected void initListener() {
        super.initListener();

        QiWuService.getInstance().registerOnUserInfoChangedListener(onUserInfoChangedListener);

        vAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ChangeAvatarActivity.class);
            }
        });


        ivGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the gender that is already stored returns early and sends no request.
                if (WOMAN.equals(UserUtils.getUserGender())) return;

                // The icons swap only when the upload reports true; on failure the previous
                // selection stays shown.
                sendData(WOMAN, false, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                        if (aBoolean) {

                            ivGirl.setImageResource(R.mipmap.img_girl_select);
                            ivBoy.setImageResource(R.mipmap.img_boy_default);

                        }

                    }
                });

            }
        });

        ivBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (MAN.equals(UserUtils.getUserGender())) return;

                sendData(MAN, false, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {

                        if (aBoolean) {

                            ivGirl.setImageResource(R.mipmap.img_girl_default);
                            ivBoy.setImageResource(R.mipmap.img_boy_select);
                        }

                    }
                });

            }
        });

    }

    /**
     * Builds both rows and sets the gender icons. It installs a fresh layout manager and adapter
     * on every call, so a refresh from the listener rebinds every row.
     */
    private void setData() {
        mList.clear();

        UserInfo info = new UserInfo();
        info.setTagText("昵称");
        // setInfoId carries display text here; onItemViewConvert shows it as the right-hand value.
        info.setInfoId(UserUtils.getNickname());
        mList.add(info);


        String gender = UserUtils.getUserGender();

        if (WOMAN.equals(gender)) {

            ivGirl.setImageResource(R.mipmap.img_girl_select);
            ivBoy.setImageResource(R.mipmap.img_boy_default);

        } else if (MAN.equals(gender)) {

            ivGirl.setImageResource(R.mipmap.img_girl_default);
            ivBoy.setImageResource(R.mipmap.img_boy_select);
        }



        UserInfo info2 = new UserInfo();
        info2.setTagText("阶段");
        String userDucationAgeShowedName = UserUtils.getUserDucationAgeShowedName();
        // A null or empty stage name falls back to a fixed default label, so the row is never
        // blank.
        if (TextUtils.isEmpty(userDucationAgeShowedName)) {
            info2.setInfoId("小班");
        } else {
            info2.setInfoId(userDucationAgeShowedName);
        }

        mList.add(info2);



        // Keys must match the add order into mList: 0 opens the nickname editor, and 1 maps to
        // null, which routes the tap to queryGuideSetting.
        mHashMap.put(0, ChangeNicknameActivity.class);
        mHashMap.put(1, null);


        // Disabling motion-event splitting keeps two rows from taking touches at the same time.
        vRecycler.setMotionEventSplittingEnabled(false);
        // A span count of 1 makes the grid a plain vertical single-column list.
        vRecycler.setLayoutManager(new GridLayoutManager(getContext(), 1,
                GridLayoutManager.VERTICAL, false));
        vRecycler.setAdapter(new CommonAdapter<UserInfo>(mList) {
            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_user_info;
            }

            @Override
            protected void onItemViewConvert(CommonViewHolder holder, UserInfo userInfo, int position) {

                ConstraintScaleAnimaLayout vParent = holder.getView(R.id.vParent);
                TextView tvText = holder.getView(R.id.tvText);
                TextViewScaleAnima tvRightText = holder.getView(R.id.tvRightText);

                tvText.setText(userInfo.getTagText());


                tvRightText.setText(userInfo.getInfoId());
                tvRightText.setAnimation(false);

                vParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Looks up the bind-time position; a non-null class is started with
                        // IS_CHANGE_DATA true, and a null one starts the stage picker.
                        Class<? extends Activity> aClass = mHashMap.get(position);

                        if (aClass != null) {
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putBoolean(IS_CHANGE_DATA, true).build(), aClass);
                        } else {
                            // The row's displayed stage text is handed on to StagePopup.
                            queryGuideSetting(userInfo.getInfoId());
                        }

                    }
                });

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * 获取年级
     */
    private void queryGuideSetting(String rightText) {

        // Runs the stage-picker flow: fetch settings, group them by category, show the popup on
        // the UI thread, then upload the choice.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryGuideSetting(new APICallback<GuideSettingBean>() {
            @Override
            public void onSuccess(GuideSettingBean data) {

                // A LinkedHashMap keeps categories in first-appearance order, e.g. items A(X),
                // B(Y), C(X) group as X:[A, C] then Y:[B].
                LinkedHashMap<String, List<GuideSettingBean.AgeItemsDTO>> dtoMap = new LinkedHashMap<>();

                List<GuideSettingBean.AgeItemsDTO> educationAgeItems = data.getEducationAgeItems();

                GuideSettingBean.AgeItemsDTO ageItemsDTO;
                String showedCateName;
                for (int i = 0; i < educationAgeItems.size(); i++) {
                    ageItemsDTO = educationAgeItems.get(i);
                    showedCateName = ageItemsDTO.getShowedCateName();
                    if (dtoMap.containsKey(showedCateName)) {
                        dtoMap.get(showedCateName).add(ageItemsDTO);
                    } else {
                        List<GuideSettingBean.AgeItemsDTO> oneList = new ArrayList<>();
                        oneList.add(ageItemsDTO);
                        dtoMap.put(showedCateName, oneList);
                    }
                }

                ArrayList<SchoolInfoBean.GradeInfosDTO> gradeInfosDTOS = new ArrayList<>();

                // Each category becomes one GradeInfosDTO: the category name is its grade type and
                // its items are its stage values.
                for (Map.Entry<String, List<GuideSettingBean.AgeItemsDTO>> entry : dtoMap.entrySet()) {

                    SchoolInfoBean.GradeInfosDTO gradeInfosDTO = new SchoolInfoBean.GradeInfosDTO();

                    gradeInfosDTO.setGradeType(entry.getKey());
                    gradeInfosDTO.setStageValues(entry.getValue());
                    gradeInfosDTOS.add(gradeInfosDTO);

                }

                // The popup is created inside a post on the root view, so it is built on the UI
                // thread.
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {

                        StagePopup stagePopup = new StagePopup(UserInfoActivity.this, rightText, gradeInfosDTOS, new Consumer<String>() {
                            @Override
                            public void accept(String ageCode) {
                                // An empty ageCode from the popup means nothing was chosen, and no
                                // upload is made.
                                if (!TextUtils.isEmpty(ageCode)) {

                                    // Sends only the age code (gender null). On success, user info
                                    // is re-queried with no callback, and this screen's rows are
                                    // rebuilt only through onUserInfoChanged.
                                    QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadUserProfile(null, ageCode, false
                                            , new APICallback<String>() {
                                                @Override
                                                public void onSuccess(String data) {

                                                    QiWuService.getInstance().queryUserInfo(null);

                                                }

                                                @Override
                                                public void onError(ErrorInfo error) {
                                                    // The code and the message are joined with no
                                                    // separator.
                                                    App.showToast(error.getCode() + error.getInfo());
                                                }
                                            });

                                }
                            }
                        });

                    }
                });

            }

            @Override
            public void onError(ErrorInfo error) {
                App.showToast(error.getCode() + error.getInfo());
            }
        });

    }


    /**
     * Uploads only the gender (age code null). The result reaches the consumer through a post on
     * the root view, so icon changes run on the UI thread: true on success, false on error. A null
     * consumer is allowed.
     */
    private void sendData(String gender, boolean isSimplifiedUpdate, Consumer<Boolean> consumer) {

        QiWuService.getInstance().getRequestAPI(WatchAPI.class).uploadUserProfile(gender, null, isSimplifiedUpdate
                , new DelayDialogCallbackHelper<String>(this) {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);

                        // Re-queries user info after a successful write so the stored gender that
                        // the click handlers compare against is updated.
                        QiWuService.getInstance().queryUserInfo(null);

                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != consumer) {
                                    consumer.accept(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        super.onError(error);

                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != consumer) {
                                    consumer.accept(false);
                                }
                            }
                        });

                    }
                });

    }


}
