/*
 * Builds a personal-center screen with four parts: a menu list of shortcuts to other screens, a
 * user card showing login, gender, label and VIP state, a rank card with a progress bar, and a
 * collectable points badge. Each server query in this class posts its result to the root view, so
 * widgets change on the main thread. onResume re-runs the queries, so the screen shows changes
 * made elsewhere. queryAccumulate(true) is started once from addData and reschedules itself after
 * each success while the activity is not finishing. Collecting points runs an animation chain that
 * ends in getAccumulate, and a successful logout chains into resetToken, which refreshes every
 * part of the screen.
 */
package com.renberia.watch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.guide.AgeSelectActivity;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.ranking.NationalRankingActivity;
import com.renberia.watch.api.UserAchievementEntity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.AccumulateBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.LottieUtils;
import com.renberia.watch.utils.SoundPoolUtils;
import com.renberia.watch.utils.UmengUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;
import com.renberia.watch.wight.ProgressTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainMenuActivity extends BaseActivity {

    /**
     * Icon resource ids for the menu rows. This list is also the adapter's item list, so the row
     * count follows its size. Index i here lines up with index i of mTextList and key i of
     * mHashMap, so the three must be filled together.
     */
    private final List<Integer> mImageList = new ArrayList<>();
    /**
     * Row captions, read by position when a row is bound. A list shorter than mImageList would
     * throw IndexOutOfBoundsException during binding.
     */
    private final List<String> mTextList = new ArrayList<>();
    /**
     * Maps a row position to the screen it opens. A position with no entry makes its row do
     * nothing when clicked.
     */
    private final HashMap<Integer, Class<? extends Activity>> mHashMap = new HashMap<>();

    @AutoFindViewId(id = R.id.rvMenu)
    private RecyclerView rvMenu;

    @AutoFindViewId(id = R.id.llLogoutDialog)
    private View llLogoutDialog;

    @AutoFindViewId(id = R.id.vRenew)
    private View vRenew;

    @AutoFindViewId(id = R.id.vLeft)
    private View vLeft;

    @AutoFindViewId(id = R.id.vRight)
    private View vRight;

    @AutoFindViewId(id = R.id.vLogin)
    private View vLogin;

    @AutoFindViewId(id = R.id.vLogOut)
    private View vLogOut;

    @AutoFindViewId(id = R.id.vFreeUser)
    private View vFreeUser;

    @AutoFindViewId(id = R.id.vVipUser)
    private View vVipUser;

    @AutoFindViewId(id = R.id.tvUserName)
    private TextView tvUserName;

    @AutoFindViewId(id = R.id.tvUserLabel)
    private TextView tvUserLabel;

    @AutoFindViewId(id = R.id.ivVip)
    private View ivVip;

    @AutoFindViewId(id = R.id.vGenderBg)
    private View vGenderBg;

    @AutoFindViewId(id = R.id.ivGender)
    private ImageView ivGender;

    @AutoFindViewId(id = R.id.vGrowth)
    private View vGrowth;

    @AutoFindViewId(id = R.id.ivLevel)
    private ImageView ivLevel;

    @AutoFindViewId(id = R.id.progressView)
    private ProgressTextView progressView;

    @AutoFindViewId(id = R.id.topViewGroup)
    private ViewGroup topViewGroup;

    @AutoFindViewId(id = R.id.tvVersion)
    private TextView tvVersion;

    @AutoFindViewId(id = R.id.llUser)
    private View llUser;

    @AutoFindViewId(id = R.id.tvTime)
    private TextView tvTime;

    @AutoFindViewId(id = R.id.vCard)
    private View vCard;

    @AutoFindViewId(id = R.id.tvTotalCard)
    private TextView tvTotalCard;

    @AutoFindViewId(id = R.id.tvGrowthEmpty)
    private TextView tvGrowthEmpty;

    @AutoFindViewId(id = R.id.tvGrowthName)
    private TextView tvGrowthName;

    @AutoFindViewId(id = R.id.vAddInfo)
    private View vAddInfo;

    @AutoFindViewId(id=R.id.tvSun)
    private TextView tvSun;

    @AutoFindViewId(id=R.id.llSun)
    private View llSun;

    /**
     * Binds each icon id to a row. The adapter is built over the still-empty mImageList and only
     * gets rows once addData fills the lists and calls setItemList.
     */
    private final CommonAdapter<Integer> mCommonAdapter = new CommonAdapter<Integer>(mImageList) {
        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_main_menu;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, Integer integer, final int position) {
            holder.getImageView(R.id.ivImg).setImageResource(integer);
            holder.getTextView(R.id.tvText).setText(mTextList.get(position));
            // The background is chosen by position, not by content. Positions 0 to 4 each get a
            // gradient, and no background call is made for any later position.
            switch (position){
                case 0:
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_menu_item1);
                    break;
                case 1:
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_menu_item2);
                    break;
                case 2:
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_menu_item3);
                    break;
                case 3:
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_menu_item5);
                    break;
                case 4:
                    holder.itemView.setBackgroundResource(R.drawable.bg_gradient_menu_item4);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the row was bound picks the target screen. The
                    // agreement screen is started with an AgreementType of refund. The archive,
                    // favorites and contact screens first log a click event naming the row and are
                    // then started plainly.
                    Class aclass = mHashMap.get(position);
                    if (aclass != null) {
                        if(aclass.getName().equals(AgreementActivity.class.getName())){
                            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("AgreementType","refund").build(),AgreementActivity.class);
                        }else {
                            if(aclass.getName().equals(HistoryStoryActivity.class.getName())){
                                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","存档"));
                            }else if(aclass.getName().equals(FavoriteActivity.class.getName())){
                                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","收藏"));
                            }else if(aclass.getName().equals(ContactingUsActivity.class.getName())){
                                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","联系我们"));
                            }

                            ActivityUtils.startActivity(aclass);
                        }
                    }
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    /**
     * Fills the menu and starts points polling once per creation. The refresh queries run in
     * onResume instead, so they also run when the user returns from other screens.
     */
    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        UmengUtils.onEvent("view_page", UmengUtils.getMap("page_name", "个人中心页"));
        addData();

    }

    @Override
    public void onResume() {
        super.onResume();
        queryUserAchievement(false);
        queryUserStatus();
        queryCardList();
        // Reads the cached user fields synchronously, so the card shows local values at once while
        // the three queries above are still in flight.
        upData();
        // The version text is hidden again on every resume.
        tvVersion.setVisibility(View.GONE);
    }

    /**
     * Redraws the user card from UserUtils values only, with no network call. Any gender other
     * than exactly WOMAN or MAN, including null, gets the guest look with no background. The
     * add-info prompt replaces the label whenever gender or age type is null or empty; for
     * example, gender MAN with an empty age type shows the prompt.
     */
    private void upData() {
        tvUserName.setText(UserUtils.getNickname());
        tvUserName.setSelected(true);
        // Exactly one of the login and logout buttons is visible: the one shown fades in, and the
        // other is hidden at once.
        if (UserUtils.isLogin()) {
            AnimationUtils.fadeIn(vLogOut);
            vLogin.setVisibility(View.GONE);
        } else {
            vLogOut.setVisibility(View.GONE);
            AnimationUtils.fadeIn(vLogin);
        }

        String userGender = UserUtils.getUserGender();

        if ("WOMAN".equals(userGender)) {
            //女
            vGenderBg.setBackgroundResource(R.mipmap.img_yonghu_nv_bg);
            ivGender.setImageResource(R.mipmap.img_yonghu_nv);
        } else if ("MAN".equals(userGender)) {
            //男
            vGenderBg.setBackgroundResource(R.mipmap.img_yonghu_nan_bg);
            ivGender.setImageResource(R.mipmap.img_yonghu_nan);
        } else {
            //游客
            vGenderBg.setBackgroundResource(0);
            ivGender.setImageResource(R.mipmap.img_yonghu_youke);
        }

        String userLabel = UserUtils.getUserLabel();
        // 用户偏好
        tvUserLabel.setText(userLabel);


        String userAgeType = UserUtils.getUserAgeType();

        if (!TextUtils.isEmpty(userGender) && !TextUtils.isEmpty(userAgeType)) {
            vAddInfo.setVisibility(View.GONE);
            tvUserLabel.setVisibility(View.VISIBLE);
        } else {
            vAddInfo.setVisibility(View.VISIBLE);
            tvUserLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llLogoutDialog.setVisibility(View.GONE);
            }
        });

        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hides the dialog first and then starts the logout request; the
                // outcome arrives later through the logout callback.
                llLogoutDialog.setVisibility(View.GONE);
                logout();
            }
        });

        // 登录绑定
        vLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("NAVIGATION_07_LOGIN_CLICK");
                // On a successful bind the points badge is refreshed with false, so no second
                // polling chain starts next to the one begun in addData.
                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // 绑定成功
                        if (aBoolean) {
                            App.showToast("绑定成功");
                            queryAccumulate(false);
                        }
                    }
                });
            }
        });


        // 退出登录
        vLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping logout only opens the confirmation dialog; the request itself waits for
                // the confirm button.
                AnimationUtils.fadeIn(llLogoutDialog);
            }

        });

        // 免费用户->购买VIP
        ViewUtils.onlyClickView(vFreeUser, new Consumer<View>() {
            @Override
            public void accept(View view) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","成为VIP"));
                // 充值
                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // The clicked view's tag is set to true once the payment flow returns,
                        // whatever Boolean the callback receives.
                        view.setTag(true);
                    }
                });
            }
        });

        // VIP用户->续费VIP
        ViewUtils.onlyClickView(vVipUser, new Consumer<View>() {
            @Override
            public void accept(View view) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","续费VIP"));
                // 充值
                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        view.setTag(true);
                    }
                });
            }
        });

        // 用户昵称
        ViewUtils.onlyClickView(llUser, new Consumer<View>() {
            @Override
            public void accept(View view) {
                // Tapping the nickname area logs its own event, then opens the same payment flow
                // as the VIP buttons.
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","昵称"));
                // 充值
                ActivityCallbackUtils.payVip(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        view.setTag(true);
                    }
                });
            }
        });

        // 段位等级
        vGrowth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","段位"));
                ActivityUtils.startActivity(NationalRankingActivity.class);
            }
        });


        //领取积累练点
        llSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","领取积累历练点"));
                // The steps run in order: scale the badge, then play the sound and fly the badge
                // to the progress bar. The claim is sent only when that flight ends, with
                // animation on so the bar grows to its new value.
                AnimationUtils.menuSunScale(v, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        SoundPoolUtils.playOnce(R.raw.sun);
                        AnimationUtils.moveViewToTargetView(llSun, progressView, 0, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                getAccumulate(true);
                            }
                        });
                    }
                });
            }
        });


        // 人物传记
        vCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","人物传记"));
                ActivityUtils.startActivity(CardMarkActivity.class);
            }
        });

        // 完善用户信息
        vAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.onEvent("click_personal_center_page",UmengUtils.getMap("select","完善个人信息"));
                // Gender is asked for first, and the age screen opens only once a gender is
                // stored. This matches the check upData uses to show this prompt.
                if (TextUtils.isEmpty(UserUtils.getUserGender())) {
                    // 选择性别
                    ActivityUtils.startActivity(GenderSelectActivity.class);
                } else {
                    // 选择年龄
                    ActivityUtils.startActivity(AgeSelectActivity.class);
                }
            }
        });

    }

    /**
     * 查询用户成长值
     */
    private void queryUserAchievement(final boolean isAnima) {
        // Fetches rank data. isAnima decides whether the bar animates to the new percent or jumps
        // straight to it. Errors are ignored, so the card keeps its previous state.
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryUserAchievement(new APICallback<UserAchievementEntity>() {
                    @Override
                    public void onSuccess(final UserAchievementEntity userAchievement) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {


                                String ico = userAchievement.getIco();
                                // An empty icon means there is no rank yet, so the empty text
                                // replaces the rank card.
                                if(!TextUtils.isEmpty(ico)){
                                    AnimationUtils.fadeIn(vGrowth);
                                    tvGrowthEmpty.setVisibility(View.GONE);
                                    // Scales progress to a whole percent, truncated by the int
                                    // cast; if the value is a fraction, 0.456 becomes 45 and 0.999
                                    // becomes 99.
                                    final int upgrade_progress = (int) (userAchievement.getUpgrade_progress() * 100);
                                    progressView.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            if(isAnima){
                                                progressView.updatePercentAnima(upgrade_progress);
                                            }else {
                                                progressView.updatePercent(upgrade_progress);

                                            }
                                        }
                                    });
                                    ImageLoader . loadImage ( MainMenuActivity.this,ico,ivLevel);
                                    tvGrowthName.setText(userAchievement.getLevel());
                                }else {
                                    AnimationUtils.fadeIn(tvGrowthEmpty);
                                    vGrowth.setVisibility(View.GONE);
                                }


                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                    }
                });
    }
    /**
     * Reads the vip field from the raw JSON reply. A missing field gives 0 through optLong and is
     * shown as non-VIP. A reply that is not valid JSON is caught, and an empty reply is skipped;
     * in both cases the cards stay unchanged.
     */
    private void queryUserStatus() {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryUserStatus(new APICallback<String>() {
                    @Override
                    public void onSuccess(String string) {
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                final long vipTime = jsonObject.optLong("vip");
                                getRootView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vipTime > 0) {
                                            // 是vip
                                            AnimationUtils.fadeIn(vVipUser);
                                            AnimationUtils.fadeIn(ivVip);
                                            vFreeUser.setVisibility(View.GONE);
                                            // Treats the value as seconds and rounds up to whole
                                            // days. 90000 gives 90000/86400 ≈ 1.04, shown as 2,
                                            // while 86400 gives exactly 1.
                                            int days = (int) Math.ceil(vipTime / 24f / 60f / 60f) ;
                                            tvTime.setText(String.format("剩余天数：%d天", days));
                                        } else {
                                            // 非vip
                                            vVipUser.setVisibility(View.GONE);
                                            ivVip.setVisibility(View.GONE);
                                            AnimationUtils.fadeIn(vFreeUser);
                                        }

                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * Fills the three parallel collections in the same order and attaches the adapter. It is
     * called only from onSupportCreate; a second call would append duplicate rows.
     */
    private void addData() {
        mHashMap.put(0, FavoriteActivity.class);
        mImageList.add(R.mipmap.btn_shoucang);
        mTextList.add("收藏");

        mHashMap.put(1, HistoryStoryActivity.class);
        mImageList.add(R.mipmap.btn_cundang);
        mTextList.add("存档");

        mHashMap.put(2, ContactingUsActivity.class);
        mImageList.add(R.mipmap.btn_lianxi);
        mTextList.add("联系我们");

        // 注意触摸穿透事件
        rvMenu.setMotionEventSplittingEnabled(false);
        // With splitting turned off above, one multi-finger touch is not split across several
        // rows. The one-span vertical grid lays the rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        rvMenu.setLayoutManager(gridLayoutManager);
        rvMenu.setAdapter(mCommonAdapter);

        // Hands over the now-filled list, so the adapter shows the three rows.
        mCommonAdapter.setItemList(mImageList);

        // Starts the only self-rescheduling points query; the bind and logout refreshes pass
        // false.
        queryAccumulate(true);
    }

    /**
     * The user state is reset only on a successful logout. An error shows a failure message.
     */
    private void logout() {
        QiWuService.getInstance().logout(new APICallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The screen does not change until the follow-up query in resetToken succeeds.
                resetToken();

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast("退出失败");
            }
        });
    }

    /**
     * Sends a rank query through DelayDialogCallbackHelper. Once it succeeds, this method
     * refreshes every part of the screen on the main thread and stores resetMain as true in shared
     * preferences. On failure it adds nothing beyond the helper's own error handling, so no
     * success toast appears.
     */
    private void resetToken() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).
                queryUserAchievement(new DelayDialogCallbackHelper<UserAchievementEntity>(MainMenuActivity.this) {
                    @Override
                    public void onSuccess(UserAchievementEntity entity) {
                        super.onSuccess(entity);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                App.showToast("退出成功");
                                queryUserAchievement(false);
                                queryUserStatus();
                                upData();
                                // Passing false keeps the polling chain from addData as the only
                                // one running.
                                queryAccumulate(false);
                                SPUtils.getInstance().put("resetMain", true);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent, so later getIntent calls see it rather than the intent that first
        // created this reused activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * When timeSchedule is true, each success schedules the next call on the root view, forming a
     * polling loop that stops once the activity is finishing. An error ends the loop, because
     * nothing is rescheduled.
     */
    private void queryAccumulate(final boolean timeSchedule){
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryAccumulate(new APICallback<AccumulateBean>() {
                    @Override
                    public void onSuccess(final AccumulateBean accumulateBean) {
                        //查询累积点成功
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                int score = accumulateBean.getScore();
                                // A zero or negative score hides the badge and clears its floating
                                // animation.
                                if(score>0){
                                    tvSun.setText(String.valueOf(score));
                                    AnimationUtils.fadeIn(llSun);
                                    AnimationUtils.menuSunY(llSun);
                                }else {
                                    llSun.clearAnimation();
                                    llSun.setVisibility(View.GONE);
                                }
                            }
                        });
                        if(timeSchedule &&!isFinishing()){
                            // The reply gives the wait in seconds, so 30 becomes 30000 ms. Zero or
                            // negative falls back to 10 * 60 * 1000 = 600000 ms, which is ten
                            // minutes.
                            int seconds_up = accumulateBean.getSeconds_up()*1000;
                            if(seconds_up<=0){
                                seconds_up= 10 * 60 * 1000;
                            }
                            getRootView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the delay fires, because the activity may
                                    // have started finishing during the wait.
                                    if(!isFinishing()){
                                        queryAccumulate(true);
                                    }
                                }
                            },seconds_up);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });

    }

    /**
     * Claims the collected points, then refreshes the rank with isAnima and shows the badge again
     * if points remain. When the reply has a tip, its video URL goes to the Lottie player, and a
     * non-empty audio URL is queued as a one-item playback list. Errors show the server's message
     * as a toast.
     */
    private void getAccumulate(final boolean isAnima){

        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .getAccumulate(new DelayDialogCallbackHelper<AccumulateBean>(this) {
                    @Override
                    public void onSuccess(final AccumulateBean accumulateBean) {
                        super.onSuccess(accumulateBean);
                        //领取成功
                        App.showToast("领取成功");
                        queryUserAchievement(isAnima);
                        // Both URLs default to empty strings when the reply has no tip, so the
                        // lines below never read a field of a null tip.
                        final String video_url = accumulateBean.getTip() !=null?accumulateBean.getTip().getVideo_url():"";
                        final String audio_url = accumulateBean.getTip() !=null?accumulateBean.getTip().getAudio_url():"";
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {

                                // Only visibility changes here; the count text keeps the value
                                // last set by queryAccumulate.
                                if(accumulateBean.getScore()>0){
                                    llSun.setVisibility(View.VISIBLE);
                                    AnimationUtils.menuSunY(llSun);
                                }else {
                                    llSun.setVisibility(View.GONE);
                                }
                            }
                        });
                        if(accumulateBean.getTip()!=null){
                            //动画
                            LottieUtils.payLottieAnima(topViewGroup, video_url);
                            if(!TextUtils.isEmpty(audio_url)){
                                //播放语音
                                ArrayList<String> list = CollectionUtils.newArrayList(audio_url);
                                QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(list, new OnQueueTTSPlayListener() {
                                    @Override
                                    public void onIndexTTSPlayBegin(int i, int i1, String s) {

                                    }

                                    @Override
                                    public void onQueueTTSPlayComplete() {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        App.showToast(errorInfo.getInfo());
                    }
                });
    }

    private void queryCardList() {
    }
}
