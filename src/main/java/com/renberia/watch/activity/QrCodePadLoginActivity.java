/*
 * Shows a login QR code for another device to scan, then polls the server with the code's ticket
 * until the binding is confirmed. On success it stores the returned tokens, loads the user info
 * and routes to the next guide screen or home. The Next button runs the same routing at once.
 * Routing reads and writes the preference keys "isAccount", "isLogin", "isNeedGuide", "guideSteps"
 * and "labelSelect", and clears the local database first.
 */
package com.renberia.watch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.CommonResponse;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.guide.AgeSelectActivity;
import com.renberia.watch.activity.guide.GenderSelectActivity;
import com.renberia.watch.activity.guide.LabelSelectActivity;
import com.renberia.watch.activity.guide.StoryForegroundActivity;
import com.renberia.watch.activity.login.QrCodeBean;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.QrCodeUtils;
import com.renberia.watch.utils.UserUtils;

/**
 * 平板扫码登录
 */
public class QrCodePadLoginActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvNext)
    private View tvNext;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);

        loadingQrCode();
        // Next calls openActivity directly, without waiting for a scan or storing new tokens.
        tvNext.setOnClickListener(v -> openActivity());

    }

    private void loadingQrCode() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryLoginQrCode(new DelayDialogCallbackHelper<String>(this) {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The result is parsed before the post so the bean is ready when the view is
                // measured.
                QrCodeBean bean = JsonConverter.fromJson(data, QrCodeBean.class);
                ivCode.post(() -> {
                    // If the view still has zero width when this runs, no code is drawn and
                    // polling never starts.
                    if (ivCode.getWidth() > 0) {
                        Bitmap qr = QrCodeUtils.createQRCode(bean.getUrl(), ivCode.getWidth());
                        ivCode.setImageBitmap(qr);
                        // Polling starts only after the code is on screen, using the ticket that
                        // belongs to that code.
                        checkTokenWeb(bean.getTicket());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                super.onError(errorInfo);
            }
        });
    }

    /**
     * Each call sends one binding query for the ticket. The not-yet-ready replies schedule the
     * next call, so the calls form a chain rather than a timer.
     */
    private void checkTokenWeb(String ticket) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryTokenWebBanding(ticket, new APICallback<CommonResponse<?>>() {
            @Override
            public void onSuccess(CommonResponse<?> result) {
                // Tokens are stored before queryUserInfo is called. openActivity runs only if that
                // query succeeds. If it fails, the error is shown and polling has already ended.
                QiWuService.getInstance().putOfCurrentUser("TokenType", result.getTokenType());
                QiWuService.getInstance().putOfCurrentUser("AccessToken", result.getAccessToken());
                QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        openActivity();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // 30052/30053: not scanned or confirmed yet, keep polling
                if ("30052".equals(errorInfo.getSourceCode()) || "30053".equals(errorInfo.getSourceCode())) {
                    // Checked before scheduling and again when the delay ends, so once finish()
                    // runs (back press or openActivity) no further request is sent.
                    if (!isFinishing()) {
                        // Two-second spacing. For example, if the user confirms about ten seconds
                        // after the code appears, roughly six requests go out, ignoring network
                        // time.
                        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    checkTokenWeb(ticket);
                                }
                            }
                        }, 2000L);
                    }
                } else {
                    // Any other error code ends the chain: the message is shown and no retry is
                    // scheduled.
                    App.showToast(errorInfo.getInfo());
                }
            }
        });
    }

    private void openActivity() {
        // The account and login flags are written and the local database is cleared before any
        // screen is chosen, so the next screen starts from an empty store.
        SPUtils.getInstance().put("isAccount", true);
        DBDao.getInstance().clearAll();
        SPUtils.getInstance().put("isLogin", true);
        // "isNeedGuide" defaults to true; only an explicit false skips the guide by pushing
        // guideSteps past every case below.
        if (!SPUtils.getInstance().getBoolean("isNeedGuide", true)) {
            SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        }
        // A user whose age and gender are both already set also skips the guide, whatever step was
        // stored before.
        if (!TextUtils.isEmpty(UserUtils.getUserAge()) && !TextUtils.isEmpty(UserUtils.getUserGender())) {
            SPUtils.getInstance().put("guideSteps", Integer.MAX_VALUE);
        }
        // Defaults to 1 when never stored. For example, a new user with no age gets 1 and opens
        // GenderSelectActivity. A stored 2 opens LabelSelectActivity if "labelSelect" is true,
        // otherwise AgeSelectActivity. Integer.MAX_VALUE, 0 or any other value falls to
        // HomeActivity.
        int guideSteps = SPUtils.getInstance().getInt("guideSteps", 1);
        switch (guideSteps) {
            case 1:
                ActivityUtils.startActivity(GenderSelectActivity.class);
                break;
            case 2:
                boolean isLabelSelect = SPUtils.getInstance().getBoolean("labelSelect");
                if (isLabelSelect) {
                    ActivityUtils.startActivity(LabelSelectActivity.class);
                } else {
                    ActivityUtils.startActivity(AgeSelectActivity.class);
                }
                break;
            case 3:
                ActivityUtils.startActivity(StoryForegroundActivity.class);
                break;
            default:
                ActivityUtils.startActivity(HomeActivity.class);
                break;
        }
        // Finishing also stops any pending poll, since both isFinishing checks then fail.
        finish();
    }

    @AutoFindViewId(id = R.id.ivCode)
    private ImageView ivCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_pad_login;
    }
}
