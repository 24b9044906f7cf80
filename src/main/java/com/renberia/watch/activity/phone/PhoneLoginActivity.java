/*
 * Phone login screen. The user requests an SMS code, then logs in with phone, code and an optional
 * invite code, or continues as a tourist when that button is shown. Both paths end in
 * openActivity, which clears the local database, marks the user logged in and routes by the guide
 * progress kept in SPUtils. Server calls use DelayDialogCallbackHelper callbacks, and success work
 * is posted to the root view so it runs on the main thread.
 */
package com.renberia.watch.activity.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.AutoFindViewId;
import com.renberia.watch.activity.guide.AgeSelectActivity;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.guide.LabelSelectActivity;
import com.renberia.watch.activity.guide.StoryForegroundActivity;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.TimeUtil;
import com.renberia.watch.utils.UserUtils;

public class PhoneLoginActivity extends BaseActivity {

    /**
     * Intent extra key. With extras present and this key false or absent, the tourist button is
     * hidden.
     */
    public static final String IS_TOURIST_LOGIN = "isTouristLogin";
    public static final String AUDIO_URL = "audioUrl";

    @AutoFindViewId(id = R.id.tvTouristLogin)
    private View tvTouristLogin;
    @AutoFindViewId(id = R.id.etPhone)
    private EditText etPhone;
    @AutoFindViewId(id = R.id.etCode)
    private EditText etCode;
    @AutoFindViewId(id = R.id.tvCode)
    private TextView tvCode;
    @AutoFindViewId(id = R.id.vLogin)
    private View vLogin;
    @AutoFindViewId(id = R.id.etFriendCode)
    private EditText etFriendCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // With no extras the tourist button stays visible. With extras lacking the key, getBoolean
        // returns false, so the button is hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boolean isTouristLogin = extras.getBoolean(IS_TOURIST_LOGIN);
            if (!isTouristLogin) {
                tvTouristLogin.setVisibility(View.GONE);
            }
        } else {
            tvTouristLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("手机号不能为空");
                    return;
                }
                // Only the length is checked. Ten characters are rejected, while 11 or more
                // characters of any kind pass on to the server.
                if (phone.length() < 11) {
                    App.showToast("手机号小于11位");
                    return;
                }
                sendSmsCaptcha(phone);
            }
        });

        vLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    App.showToast("手机号不能为空");
                    return;
                }
                if (phone.length() < 11) {
                    App.showToast("手机号小于11位");
                    return;
                }
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    App.showToast("验证码不能为空");
                    return;
                }
                // The invite code is optional, and an empty field is sent as an empty string.
                String friendCode = etFriendCode.getText().toString().trim();
                loginByPhone(phone, code, friendCode);
            }
        });

        tvTouristLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tourist path calls autoLogin(true) and routes at once, with no server login
                // call here. Phone login passes false after the server succeeds.
                App.getInstance().autoLogin(true);
                openActivity();
            }
        });
    }

    private void openActivity() {
        // Runs before routing on both login paths, so the next screen starts with an empty local
        // database and the login flag set.
        DBDao.getInstance().clearAll();
        SPUtils.getInstance().put("isLogin", true);
        // isNeedGuide defaults to true. Only an explicit false forces guideSteps to MAX_VALUE,
        // which the switch sends to the default branch.
        if (!SPUtils.getInstance().getBoolean("isNeedGuide", true)) {
            SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        }
        // Known age and gender also skip the guide. Either check alone is enough to jump to
        // HomeActivity.
        if (!TextUtils.isEmpty(UserUtils.getUserAge()) && !TextUtils.isEmpty(UserUtils.getUserGender())) {
            SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        }
        // With nothing stored the value is 1, so a first login opens gender selection. Example: a
        // stored 2 opens LabelSelectActivity when labelSelect is true, otherwise
        // AgeSelectActivity.
        int guideSteps = SPUtils.getInstance().getInt("guideSteps", 1);
        switch (guideSteps) {
            case 1:
                ActivityUtils.startActivity(GenderSelectActivity.class);
                finish();
                break;
            case 2:
                if (SPUtils.getInstance().getBoolean("labelSelect")) {
                    ActivityUtils.startActivity(LabelSelectActivity.class);
                } else {
                    ActivityUtils.startActivity(AgeSelectActivity.class);
                }
                finish();
                break;
            case 3:
                ActivityUtils.startActivity(StoryForegroundActivity.class);
                finish();
                break;
            // Any value other than 1 to 3, including MAX_VALUE, lands here. finishAllActivities
            // closes this screen too, so no separate finish() is called.
            default:
                //全部完成，跳转Activity
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(HomeActivity.class);
                break;
        }
    }

    private void loginByPhone(String phoneNumber, String code, String inviteCode) {
        QiWuService.getInstance().loginByPhone(phoneNumber, code, inviteCode, new DelayDialogCallbackHelper<Void>(PhoneLoginActivity.this) {
            @Override
            public void onSuccess(Void aVoid) {
                // The helper's own onSuccess runs first, then the routing is posted to the root
                // view so it runs on the main thread.
                super.onSuccess(aVoid);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        App.getInstance().autoLogin(false);
                        openActivity();
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                // The server's error text is shown as is, and no local state changes.
                App.showToast(error.getInfo());
            }
        });
    }

    private void sendSmsCaptcha(String phoneNumber) {
        QiWuService.getInstance().sendSmsCaptcha(phoneNumber, "",
                new DelayDialogCallbackHelper<Void>(PhoneLoginActivity.this) {
                    @Override
                    public void onSuccess(Void aVoid) {
                        super.onSuccess(aVoid);
                        getRootView().post(new Runnable() {
                            @Override
                            public void run() {
                                // The countdown on tvCode starts only after the server accepts the
                                // request, using a 60500 ms total and a 1000 ms tick.
                                TimeUtil timeUtil = new TimeUtil(tvCode.getContext(), tvCode, 60500L, 1000L);
                                timeUtil.start();
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        super.onError(error);
                        App.showToast(error.getInfo());
                    }
                });
    }
}
