/*
 * Splash screen: fades in the icon, plays a Lottie animation, and when it ends decides where to
 * go. start checks the stored agreement flag, the token type and the server's privacy-policy
 * version, and shows an agreement popup whenever one of them does not pass. Accepting the popup
 * leads to autoLoginCheck. Declining may start an auto login and opens the home screen.
 * autoLoginCheck branches on the pad build, the stored "isAccount" and "isLogin" flags and the
 * token type, then reaches a login screen or openActivity. openActivity picks the guide step from
 * "guideSteps" and closes this screen.
 */
package com.renberia.watch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BarUtils;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.guide.StageSelectActivity;
import com.renberia.watch.activity.guide.StoryForegroundActivity;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.activity.phone.PhoneLoginActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.DefaultBean;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.AutoLoginHelper;
import com.renberia.watch.popup.AgreementPopup;
import com.renberia.watch.popup.AgreementUpDataPopup;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.UserUtils;

/**
 * <pre>
 *     desc  : 开屏页
 * </pre>
 */
public class LauncherActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.vLottie)
    private LottieAnimationView vLottie;

    @AutoFindViewId(id = R.id.ivIcon)
    private View ivIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置透明状态栏
        BarUtils.transparentStatusBar(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Lottie loads this file by name from the app's assets.
        vLottie.setAnimation("launcher.json");
        // 动画
        AnimationUtils.fadeIn(ivIcon, 800, new Consumer<Void>() {
            @Override
            public void accept(Void aVoid) {
                vLottie.playAnimation();
                vLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        start();
                    }
                });
            }
        });
    }

    /**
     * Three gates in turn: the agreement flag must be set, the token type must be "Bearer", and
     * the server's privacy version must match the stored one. The first one that fails clears the
     * flag and shows the agreement popup.
     */
    private void start() {
        boolean agreementCompliance = RegistryManager.getInstance().getBoolean("AgreementCompliance", false);
        if (!agreementCompliance) {
            showAgreementUI();
        } else {
            // Any token type other than "Bearer" counts as not signed in, so the agreement is
            // asked for again.
            if (!"Bearer".equals(QiWuService.getInstance().getTokenType())) {
                RegistryManager.getInstance().put("AgreementCompliance", false);
                showAgreementUI();
            } else {
                // Compares the server's privacy_policy_version with the one stored under
                // "privacyPolicyVersion". A network error skips the check and goes on to
                // autoLoginCheck.
                QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPrivacyVersion(new APICallback<DefaultBean>() {
                    @Override
                    public void onSuccess(DefaultBean defaultBean) {
                        String privacy_policy_version = defaultBean.getPrivacy_policy_version();
                        String identification = SPUtils.getInstance().getString("privacyPolicyVersion");
                        if (!identification.equals(privacy_policy_version)) {
                            RegistryManager.getInstance().put("AgreementCompliance", false);
                            showAgreementUI();
                        } else {
                            autoLoginCheck();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        autoLoginCheck();
                    }
                });

            }


        }
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
    }

    /**
     * An empty stored version picks the first-time agreement popup, and a stored one picks the
     * update popup. Both handle the choice the same way. Accepting grants the policy and goes to
     * autoLoginCheck. Declining starts auto login only when the token type is not "Bearer", then
     * opens HomeActivity.
     */
    private void showAgreementUI() {
        String address = SPUtils.getInstance().getString("privacyPolicyVersion");
        if (TextUtils.isEmpty(address)) {
            new AgreementPopup(this, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        App.getInstance().policyGrantResult();
                        autoLoginCheck();
                    } else {
                        if (!"Bearer".equals(QiWuService.getInstance().getTokenType())) {
                            App.getInstance().autoLogin(true);

                        }
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                }
            });
        } else {
            new AgreementUpDataPopup(this, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        App.getInstance().policyGrantResult();
                        autoLoginCheck();
                    } else {
                        if (!"Bearer".equals(QiWuService.getInstance().getTokenType())) {
                            App.getInstance().autoLogin(true);

                        }
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                }
            });
        }
    }

    /**
     * On pad builds with "isAccount" set, the user info is queried and the next screen opens. Pad
     * builds without it go to QR-code login. Other builds with a "Bearer" token also query the
     * user info. Without one, the phone flow is used: if "isLogin" is unset, AutoLoginHelper runs
     * behind a loading dialog, and otherwise openActivity runs straight away.
     */
    private void autoLoginCheck() {

        if (com.dravavio.tool.utils.ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            if (SPUtils.getInstance().getBoolean("isAccount")) {
                // The returned user info is not read here. Success and error both lead to
                // openActivity, and only the success path posts to the root view first.
                QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                openActivity();
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        openActivity();
                    }
                });

            } else {
                if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                    App.getInstance().autoLogin(true);
                    ActivityUtils.startActivity(QrCodePadLoginActivity.class);
                    finish();
                } else {
                    if (!SPUtils.getInstance().getBoolean("isLogin")) {
                        // The dialog can be dismissed by back or by an outside touch. The helper's
                        // callback dismisses it in either outcome.
                        LoadingDialog loadingDialog = new LoadingDialog(this);
                        loadingDialog.setCustomView(R.layout.dialog_loading);
                        loadingDialog.setCancelable(true);
                        loadingDialog.setCanceledOnTouchOutside(true);
                        loadingDialog.show();

                        new AutoLoginHelper(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isSuccess) {
                                loadingDialog.dismiss();

                                if (isSuccess) {
                                    // Local data is cleared and "isLogin" is set before routing,
                                    // so the next launch skips the auto-login step.
                                    DBDao.getInstance().clearAll();
                                    SPUtils.getInstance().put("isLogin", true);
                                    openActivity();
                                } else {
                                    // When auto login fails, the user is sent to phone login and
                                    // the splash is closed.
                                    ActivityUtils.startActivity(PhoneLoginActivity.class);
                                    finish();
                                }
                            }
                        });
                    } else {
                        openActivity();
                    }
                }
            }
        } else if ("Bearer".equals(QiWuService.getInstance().getTokenType())) {
            QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            openActivity();
                        }
                    });
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    openActivity();
                }
            });
        } else {
            if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                App.getInstance().autoLogin(true);
                ActivityUtils.startActivity(QrCodePadLoginActivity.class);
                finish();
            } else {
                if (!SPUtils.getInstance().getBoolean("isLogin")) {
                    LoadingDialog loadingDialog = new LoadingDialog(this);
                    loadingDialog.setCustomView(R.layout.dialog_loading);
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                    loadingDialog.show();

                    new AutoLoginHelper(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) {
                            loadingDialog.dismiss();

                            if (isSuccess) {
                                DBDao.getInstance().clearAll();
                                SPUtils.getInstance().put("isLogin", true);
                                openActivity();
                            } else {
                                ActivityUtils.startActivity(PhoneLoginActivity.class);
                                finish();
                            }
                        }
                    });
                } else {
                    openActivity();
                }
            }
        }
    }


    /**
     * "guideSteps" picks the screen: 1 or unset opens gender select, 2 opens stage select, 3 opens
     * foreground story, and any other value opens home. Integer.MAX_VALUE is written to force home
     * when "isNeedGuide" is false, or when age and gender are both set and the user is not new.
     */
    private void openActivity() {
        //判读是不是新用户
        if (!SPUtils.getInstance().getBoolean("isNeedGuide", true)) {
            //直接关闭引导页
            SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        }

        if (!TextUtils.isEmpty(UserUtils.getUserAge())) {
            if (!TextUtils.isEmpty(UserUtils.getUserGender())) {
                if (!UserUtils.isNewUser()) {
                    //不是新用户 直接跳主页
                    SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
                }
            }

        }
        int guideSteps = SPUtils.getInstance().getInt("guideSteps", 1);
        switch (guideSteps) {
            case 1:
                //性别
                ActivityUtils.startActivity(GenderSelectActivity.class);
                break;
            case 2:
                //阶段
                ActivityUtils.startActivity(StageSelectActivity.class);
                break;
            case 3:
                //前台故事
                ActivityUtils.startActivity(StoryForegroundActivity.class);
                break;
            default:
                ActivityUtils.startActivity(HomeActivity.class);
                break;
        }
        // Finishing after every route keeps back navigation from returning to the splash.
        finish();
    }
}
