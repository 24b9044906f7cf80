/*
 * Binds a phone number to the current account through an SMS code. On success it resets local
 * account state and returns RESULT_OK. When an audio URL is passed in, it plays on the TTS queue
 * as soon as the page is created. One button validates the number and requests a code, then starts
 * a countdown on that button. The login button validates the number and the code and calls
 * bindingPhone. Only after the bind succeeds is the user info queried, and only when that query
 * succeeds are the stored device ID and database cleared and the page finished.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.qiwusession.OnQueueTTSPlayListener;
import com.dravavio.qiwusession.QiWuVoice;
import com.dravavio.tool.utils.CollectionUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.TimeUtil;

public class BindPhoneActivity extends BaseActivity {

    /**
     * Extras key for the URL of an optional prompt audio clip.
     */
    public static final String AUDIO_URL = "audioUrl";
    @AutoFindViewId(id = R.id.etPhone)
    private EditText etPhone;

    @AutoFindViewId(id = R.id.etCode)
    private EditText etCode;

    @AutoFindViewId(id = R.id.tvCode)
    private TextView tvCode;

    @AutoFindViewId(id = R.id.vLogin)
    private View vLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The value is read with getSerializable and cast to String. A missing or empty URL skips
        // playback.
        String audioUrl = (String) bundle.getSerializable(AUDIO_URL);
        if (!TextUtils.isEmpty(audioUrl)) {
            // The single URL is wrapped in a one-element list for the queue player, and both
            // playback callbacks do nothing.
            QiWuVoice.getInstance().getQueueTTSPlayEngine().startByUrl(CollectionUtils.newArrayList(audioUrl), new OnQueueTTSPlayListener() {
                @Override
                public void onIndexTTSPlayBegin(int i, int i1, String s) {
                }

                @Override
                public void onQueueTTSPlayComplete() {
                }
            });
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The number is trimmed before checking, so "  " counts as empty. Anything under 11
        // characters is rejected, while 12 or more still passes.
        tvCode.setOnClickListener(new View.OnClickListener() {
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
                // The code is checked only on login. Requesting a code needs just a valid number.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    App.showToast("验证码不能为空");
                    return;
                }
                etCode.clearFocus();
                // An empty invitation code is always sent from this page.
                bindingPhone(phone, code, "");
            }
        });
    }

    private void bindingPhone(String phone, String code, String invitationCode) {
        // A successful bind does not finish the page by itself; it chains into updateUserInfo. The
        // super calls keep the helper's own handling ahead of this page's.
        QiWuService.getInstance().bindPhone(phone, code, invitationCode, new DelayDialogCallbackHelper<Void>(this) {
            @Override
            public void onSuccess(Void unused) {
                super.onSuccess(unused);
                updateUserInfo();
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // Show only the part after the last '=' when the error text has that form
                        String[] split = error.getInfo().split("=");
                        // Errors such as "code=7=bound" show "bound". Text without '=' is shown
                        // whole. A trailing '=' leaves no empty last part, because split drops
                        // trailing empty strings, so "a=" shows "a=".
                        if (split.length > 1)
                            Toast.makeText(getContext(), split[split.length - 1], Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), error.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void updateUserInfo() {
        // Here the user info only gates the reset; its contents are not read.
        QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The reset runs in this order on the view thread: empty the stored device
                        // ID, set the switchAccount flag, wipe the local database, then report
                        // RESULT_OK and close.
                        SPUtils.getInstance().put("devicesID", "");
                        SPUtils.getInstance().put("switchAccount", true);
                        DBDao.getInstance().clearAll();
                        // If the user info query fails, its error is shown and this page stays open.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    private void sendSmsCaptcha(String phone) {
        // The second argument is always sent empty. On success the countdown is started on the
        // view thread.
        QiWuService.getInstance().sendSmsCaptcha(phone, "", new DelayDialogCallbackHelper<Void>(this) {
            @Override
            public void onSuccess(Void unused) {
                super.onSuccess(unused);
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The timer is bound to tvCode with 60500 ms in total and a 1000 ms step.
                        // A new timer is created each time a code is requested successfully.
                        TimeUtil mTimeUtil = new TimeUtil(tvCode.getContext(), tvCode, 60500L, 1000L);
                        mTimeUtil.start();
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
