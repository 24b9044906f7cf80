/*
 * Builds the personal menu screen: the user's avatar and nickname, a VIP status card with an
 * animated badge, and a one-column list of menu rows (report and feedback, contact us, about, then
 * log in or log out). initData sets a flag on the root view, and onResume uses it to rebuild the
 * menu rows once. Every onResume also refreshes the VIP card through queryUserStatus. A user-info
 * listener registered with the service singleton keeps the avatar and name current while the
 * fragment lives, and onDestroy removes it. The subscription status held by TongLianHelper decides
 * which chain of popups appears: status 1 or 2 leads to cancelling the subscription, status 3 to a
 * refund request. A successful purchase or phone binding re-runs the status query or the menu
 * rebuild.
 */
package com.renberia.watch.activity.main;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.tool.imageloader.ImageLoader;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.HistoryStoryActivity;
import com.renberia.watch.activity.LauncherActivity;
import com.renberia.watch.activity.UserInfoActivity;
import com.renberia.watch.activity.guide.AgeSelectActivity;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.phone.AboutActivity;
import com.renberia.watch.activity.phone.FeedbackActivity;
import com.renberia.watch.activity.phone.PhoneLoginActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseFragment;
import com.renberia.watch.bean.PayConfigBean;
import com.renberia.watch.helper.PayConfigHelper;
import com.renberia.watch.helper.TongLianHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.BindPhonePopup;
import com.renberia.watch.popup.ContactUsPopup;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.popup.DefaultPopup2;
import com.renberia.watch.popup.DefaultPopup3;
import com.renberia.watch.utils.ActivityCallbackUtils;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Menu and membership screen; the views it uses are looked up in initView, so setData and
 * queryUserStatus depend on that having run first.
 */
public class MenuFragment extends BaseFragment {
    private View vRoot;
    private View vAvatar;
    private ImageFilterView ivAvatar;
    private TextView tvUserName;
    /**
     * Kept in a field so that initListener can drop an earlier registration before adding a new
     * one, and so that onDestroy can unregister the same instance.
     */
    private QiWuService.OnUserInfoChangedListener mOnUserInfoChangedListener;
    private ImageView ivVip;

    private View vAddInfo;
    private ImageView ivVipIcon;
    private TextView tvVipTitle;
    private TextView tvTime;
    private TextView tvSubscribeState;
    private View vVipEntrance;
    private LottieAnimationView vLottieAnimationVip;
    private View vHistory;

    private RecyclerView rvMenu;
    /**
     * The image list, the label list and the target map are parallel collections indexed by row
     * position 0 to 3; setData must fill all three in the same order, or labels and click targets
     * will not match their icons.
     */
    private final List<Integer> mImageList = new ArrayList<>();
    private final List<String> mTextList = new ArrayList<>();
    /**
     * A null value means the row has no activity to open, and its click is handled by position in
     * the adapter instead.
     */
    private final HashMap<Integer, Class<? extends Activity>> mHashMap = new HashMap<>();

    @Override
    protected View initCreateView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        return inflater.inflate(R.layout.fragment_menu, null);
    }

    @Override
    protected void initView(View view) {
        vRoot = view.findViewById(R.id.vRoot);
        vAvatar = view.findViewById(R.id.vAvatar);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvUserName = view.findViewById(R.id.tvUserName);
        ivVip = view.findViewById(R.id.ivVip);

        vAddInfo = view.findViewById(R.id.vAddInfo);
        ivVipIcon = view.findViewById(R.id.ivVipIcon);
        tvVipTitle = view.findViewById(R.id.tvVipTitle);
        tvTime = view.findViewById(R.id.tvTime);
        tvSubscribeState = view.findViewById(R.id.tvSubscribeState);
        vVipEntrance = view.findViewById(R.id.vVipEntrance);
        vLottieAnimationVip = view.findViewById(R.id.vLottieAnimationVip);
        vHistory = view.findViewById(R.id.vHistory);

        rvMenu = view.findViewById(R.id.rvMenu);

        // Posted so that it runs after layout, when the width is known; half the width makes the
        // image a circle, for example 120 px wide gives a corner radius of 60. setRound is only
        // called on Lollipop and later.
        ivAvatar.post(new Runnable() {
            @Override
            public void run() {
                int width = ivAvatar.getWidth();
                int round = width / 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivAvatar.setRound(round);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A true tag asks the next onResume to build the menu rows once; onResume then sets it
        // back to false.
        if (vRoot != null) {
            vRoot.setTag(true);
        }
    }

    /**
     * Clears all three lists and refills them, so calling it again, for example after the phone is
     * bound, gives four rows with no duplicates. The last row depends on the login state at the
     * moment of the call. The layout manager and adapter are set again on every call.
     */
    private void setData() {
        mHashMap.clear();
        mImageList.clear();
        mTextList.clear();
        ImageLoader.loadImage(mActivity, UserUtils.getUserAvatar(), ivAvatar);
        tvUserName.setText(UserUtils.getNickname());
        mHashMap.put(0, FeedbackActivity.class);
        mImageList.add(R.mipmap.btn_gerenzhongxin_jubaofankui);
        mTextList.add("举报与反馈");
        mHashMap.put(1, null);
        mImageList.add(R.mipmap.btn_gerenzhongxin_lianxi);
        mTextList.add("联系我们");
        mHashMap.put(2, AboutActivity.class);
        mImageList.add(R.mipmap.btn_gerenzhongxin_guanyu);
        mTextList.add("关于");
        if (UserUtils.isLogin()) {
            mHashMap.put(3, null);
            mImageList.add(R.mipmap.btn_gerenzhongxin_tuichu);
            mTextList.add("退出登录");
        } else {
            mHashMap.put(3, null);
            mImageList.add(R.mipmap.btn_gerenzhongxin_denglu);
            mTextList.add("登录");
        }
        // Stops one touch from being split across two rows, so two menu items cannot be pressed at
        // the same time.
        rvMenu.setMotionEventSplittingEnabled(false);
        GridLayoutManager autoSizeLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        rvMenu.setLayoutManager(autoSizeLayoutManager);
        rvMenu.setAdapter(mCommonAdapter);
        // Passes the same list instance the adapter was constructed with.
        mCommonAdapter.setItemList(mImageList);
    }

    @Override
    protected void initListener() {
        // Removes the previous listener so that repeated calls do not leave several listeners
        // registered.
        if (mOnUserInfoChangedListener != null) QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
        mOnUserInfoChangedListener = new QiWuService.OnUserInfoChangedListener() {
            @Override
            public void onUserInfoChanged(UserInfo userInfo) {
                // The update is posted to the avatar view so that it runs on the UI thread,
                // whichever thread delivers the callback; it reads the values again from UserUtils
                // rather than from the passed UserInfo.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.loadImage(mActivity, UserUtils.getUserAvatar(), ivAvatar);
                        tvUserName.setText(UserUtils.getNickname());
                    }
                });
            }
        };
        QiWuService.getInstance().registerOnUserInfoChangedListener(mOnUserInfoChangedListener);

        vAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(UserInfoActivity.class);
            }
        });

        vHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(HistoryStoryActivity.class);
            }
        });

        // Gives the VIP entrance its purchase flow; see payCheck.
        payCheck(vVipEntrance);

        vAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Profile completion starts at gender selection while no gender is stored;
                // otherwise it goes straight to age selection.
                if (TextUtils.isEmpty(UserUtils.getUserGender())) {
                    ActivityUtils.startActivity(GenderSelectActivity.class);
                } else {
                    ActivityUtils.startActivity(AgeSelectActivity.class);
                }
            }
        });

        tvSubscribeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every popup below takes its text and the service phone number from this
                // configuration, so a missing configuration shows a toast and nothing else.
                PayConfigBean.CustomerServiceDTO customerService = PayConfigHelper.INSTANCE.getCustomerService();
                if (customerService == null) {
                    App.showToast("配置信息为空");
                    return;
                }
                // Status 1 or 2 counts as an active subscription and asks the user to confirm
                // cancellation; status 3 counts as already cancelled and only offers the refund
                // path. Any other status does nothing on click.
                if (TongLianHelper.INSTANCE.getStatus() == 2 || TongLianHelper.INSTANCE.getStatus() == 1) {
                    new DefaultPopup2(mActivity, "解约提示", customerService.getUnsubscribeHint(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                QiWuService.getInstance()
                                        .getRequestAPI(WatchAPI.class)
                                        .unsubscribeVip(new APICallback<String>() {
                                            @Override
                                            public void onSuccess(String s) {
                                                // Marks the subscription as cancelled locally before
                                                // showing the result popup. The server reply is then
                                                // passed to TongLianHelper.getData, and
                                                // queryUserStatus redraws the card with the
                                                // cancelled text.
                                                TongLianHelper.INSTANCE.setStatus(3);
                                                new DefaultPopup2(mActivity, "解约成功", customerService.getUnsubscribeSucess(),
                                                        "客服电话：" + customerService.getNumber(),
                                                        "我对费用有异议",
                                                        new Consumer<Boolean>() {
                                                            @Override
                                                            public void accept(Boolean aBoolean) {
                                                                if (aBoolean) {
                                                                    refund();
                                                                }
                                                            }
                                                        });
                                                TongLianHelper.INSTANCE.getData(s);
                                                queryUserStatus();
                                            }

                                            @Override
                                            public void onError(ErrorInfo errorInfo) {
                                                Log.i("QiwuService", "onSuccess: 解约失败");
                                                new DefaultPopup3(mActivity, "解约失败", customerService.getUnsubscribeFail(),
                                                        "客服电话：" + customerService.getNumber(),
                                                        "返回", false, null);
                                            }
                                        });
                            }
                        }
                    });
                } else if (TongLianHelper.INSTANCE.getStatus() == 3) {
                    new DefaultPopup2(mActivity, "小提示", customerService.getUnsubscribeSucess(),
                            "客服电话：" + customerService.getNumber(),
                            "我对费用有异议",
                            new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        refund();
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Runs the refund request. It stops at a toast when the configuration is missing, and at an
     * information popup when a refund was already made once. Otherwise the user must confirm a
     * refund appeal before refundVip is called. On success it shows a popup and asks
     * TongLianHelper to query the VIP type again; on failure it only shows a popup.
     */
    private void refund() {
        PayConfigBean.CustomerServiceDTO customerService = PayConfigHelper.INSTANCE.getCustomerService();
        if (customerService == null) {
            App.showToast("配置信息为空");
            return;
        }
        if (TongLianHelper.INSTANCE.isRefundAtLeastOnce()) {
            new DefaultPopup3(mActivity, "退款提示", customerService.getRefundUnavailable(), "客服电话：" + customerService.getNumber(), "返回", false, null);
            return;
        }

        new DefaultPopup3(mActivity, "退款提示", customerService.getRefundHint(), "客服电话：" + customerService.getNumber(),
                "发起退款申诉", true, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    QiWuService.getInstance()
                            .getRequestAPI(WatchAPI.class)
                            .refundVip(new APICallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    new DefaultPopup2(mActivity, "退款成功", customerService.getRefundSucess(), "客服电话：" + customerService.getNumber(),
                                            "好的", null);
                                    TongLianHelper.INSTANCE.queryVipType();
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    new DefaultPopup3(mActivity, "退款失败", customerService.getRefundFail(), "客服电话：" + customerService.getNumber(),
                                            "好的", false, null);
                                }
                            });
                }
            }
        });
    }

    /**
     * Attaches the purchase flow through ViewUtils.onlyClickView. In each callback the view's tag
     * is set back to true before the result is checked, whether the step succeeded or not.
     */
    private void payCheck(View vVipEntrance) {
        ViewUtils.onlyClickView(vVipEntrance, new Consumer<View>() {
            @Override
            public void accept(View view) {
                // On the phone build a guest must bind an account before buying: after a
                // successful bind the payment screen opens, and its result is ignored.
                if (ResourceUtils.getBoolean(R.bool.isPhoneVersion) && !UserUtils.isLogin()) {
                    App.showToast("为了您的账号安全，请绑定后购买");
                    // 绑定 -> 充值
                    ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            view.setTag(true);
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
                    // In every other case payment opens directly. A success is followed by a
                    // posted status refresh so that the card shows the new membership.
                    ActivityCallbackUtils.payVip(true, new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            view.setTag(true);
                            if (aBoolean) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryUserStatus();
                                    }
                                });
                            }
                            // A guest who has just paid is asked to bind a phone on the top
                            // activity. A successful bind rebuilds the menu, so the last row
                            // changes from log in to log out.
                            if (!UserUtils.isLogin()) {
                                if (aBoolean) {
                                    new BindPhonePopup(ActivityUtils.getTopActivity(), new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            if (aBoolean) {
                                                view.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setData();
                                                        upData();
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    private void upData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag is only true after initData, so the rows are rebuilt on the first resume after
        // creation and not on later resumes; the VIP card is refreshed on every resume.
        if (vRoot != null && vRoot.getTag() != null && (boolean) vRoot.getTag()) {
            vRoot.setTag(false);
            setData();
        }
        queryUserStatus();
        upData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initListener so that the service no longer calls back
        // into this fragment's views.
        QiWuService.getInstance().unregisterOnUserInfoChangedListener(mOnUserInfoChangedListener);
    }

    /**
     * Redraws the VIP card on the UI thread, so it can be called from network callbacks.
     */
    private void queryUserStatus() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VipHelper.INSTANCE.isStoryVIP()) {
                    // Divides the VIP time by 86400, treating it as seconds, and rounds up to
                    // whole days; for example 90000 gives 1.04, which is shown as 2 days.
                    int vipTime = (int) Math.ceil(VipHelper.INSTANCE.getVipTime() / 24f / 60f / 60f);
                    tvVipTitle.setText("小悟会员");
                    boolean isDisplayRefundPage;
                    PayConfigBean.CustomerServiceDTO customerService = PayConfigHelper.INSTANCE.getCustomerService();
                    // Without a configuration the subscription button is shown by default.
                    if (customerService == null) {
                        isDisplayRefundPage = true;
                    } else {
                        isDisplayRefundPage = customerService.isDisplayRefundPage();
                    }
                    if (TongLianHelper.INSTANCE.getStatus() == 2 || TongLianHelper.INSTANCE.getStatus() == 1 || TongLianHelper.INSTANCE.getStatus() == 3) {
                        if (isDisplayRefundPage) {
                            tvSubscribeState.setVisibility(View.VISIBLE);
                        } else {
                            tvSubscribeState.setVisibility(View.GONE);
                        }
                        if (TongLianHelper.INSTANCE.getStatus() == 2 || TongLianHelper.INSTANCE.getStatus() == 1) {
                            tvSubscribeState.setText("我要解约");
                            tvTime.setText("包月用户");
                        } else {
                            tvSubscribeState.setText("已解约");
                            tvTime.setText("已解约用户");
                        }
                    } else {
                        // A VIP user with no subscription status sees the remaining days and no
                        // subscription button.
                        tvSubscribeState.setVisibility(View.GONE);
                        tvTime.setText(String.format("剩余天数：%d天", vipTime));
                    }
                    ivVipIcon.setImageResource(R.mipmap.icon_vip);
                    vLottieAnimationVip.setAnimation("vip2.json");
                    ivVip.setImageResource(R.mipmap.icon_vip);
                } else {
                    // A user without VIP gets the promotional title and text, the non-VIP icons
                    // and the first animation, and the subscription button is hidden.
                    tvVipTitle.setText("开通VIP会员");
                    tvTime.setText("畅享5w+精品内容");
                    ivVipIcon.setImageResource(R.mipmap.icon_un_vip);
                    vLottieAnimationVip.setAnimation("vip1.json");
                    ivVip.setImageResource(R.mipmap.icon_un_vip);
                    tvSubscribeState.setVisibility(View.GONE);
                }
                // A repeat count of -1 makes Lottie loop forever; the animation restarts after
                // every status refresh, in both branches.
                vLottieAnimationVip.setRepeatCount(-1);
                vLottieAnimationVip.playAnimation();
            }
        });
    }

    /**
     * Each item is a drawable resource id from mImageList; the label is read from mTextList at the
     * same position, so the two lists must stay the same length.
     */
    private final CommonAdapter<Integer> mCommonAdapter = new CommonAdapter<Integer>(mImageList) {

        @Override
        protected Object getItemView(int viewType) {
            return R.layout.item_menu;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, Integer item, int position) {

            View view = holder.getView(R.id.view);
            View vLine = holder.getView(R.id.vLine);
            ImageView ivImage = holder.getView(R.id.ivImage);
            ivImage.setImageResource(item);
            TextView tvText = holder.getView(R.id.tvText);
            tvText.setText(mTextList.get(position));
            // The divider is hidden only under the last row.
            if (position == mImageList.size() - 1) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with a target activity open it. Position 1 opens the contact popup, and
                    // any other row without a target (position 3) checks the login state at click
                    // time: a logged-in user is asked to confirm logging out, and a guest is sent
                    // to phone login.
                    Class<? extends Activity> tClass = mHashMap.get(position);
                    if (tClass != null) {
                        ActivityUtils.startActivity(tClass);
                    } else {
                        if (position == 1) {
                            // 联系我们
                            new ContactUsPopup(mActivity);
                        } else {
                            if (UserUtils.isLogin()) {
                                new DefaultPopup(mActivity, "确认退出账号登录吗？", "",
                                        new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    logout();
                                                }
                                            }
                                        });
                            } else {
                                // 登录
                                ActivityUtils.startActivity(BundleUtil.newBuilder().putBoolean("isTouristLogin", false).build(), PhoneLoginActivity.class);
                            }
                        }
                    }
                }
            });
        }
    };


    /**
     * Logs out through the service. On success it switches to the UI thread; on the pad build it
     * clears the "isAccount" preference, then finishes every activity, starts the launcher,
     * restarts automatic login with true, and shows a success toast. On error it only shows a
     * failure toast, and the current screen stays as it is.
     */
    private void logout() {
        QiWuService.getInstance().logout(new APICallback<Void>() {
            @Override
            public void onSuccess(Void s) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                            SPUtils.getInstance().put("isAccount", false);
                        }
                        ActivityUtils.finishAllActivities();
                        ActivityUtils.startActivity(LauncherActivity.class);
                        App.getInstance().autoLogin(true);
                        App.showToast("退出成功");
                    }
                });

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        App.showToast("退出失败");
                    }
                });
            }
        });
    }
}
