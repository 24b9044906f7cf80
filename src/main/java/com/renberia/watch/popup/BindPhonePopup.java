/*
 * Shows a modal dialog for binding a phone number to the current account through QiWuService.
 * Requesting a code checks the number, calls sendSmsCaptcha and, on success, starts a TimeUtil on
 * the code button. Confirming checks the number and the code, then bindingPhone calls bindPhone.
 * If that succeeds, updateUserInfo queries the user info before reporting true and closing. Every
 * service error ends in showErrorInfo, which shows a toast on the UI thread and leaves the dialog
 * open for another try.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.utils.TimeUtil;

/**
 * 绑定手机号
 */

public class BindPhonePopup extends CenterPopupView {

    /**
     * Only ever receives true, after binding and the follow-up user query both succeed. Closing
     * with the X reports nothing.
     */
    private final Consumer<Boolean> mCallback;

    public BindPhonePopup(@NonNull Context context, Consumer<Boolean> callback) {
        super(context);
        mCallback = callback;
        // Constructing the popup shows it. Outside touches and the back key do not close it, so
        // the X or a successful bind are the only exits.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText etPhone = findViewById(R.id.etPhone);
        EditText etCode = findViewById(R.id.etCode);
        TextView tvCode = findViewById(R.id.tvCode);
        TextView tvEnter = findViewById(R.id.tvEnter);

        findViewById(R.id.ivClose).setOnClickListener(v -> {
            dismiss();
        });

        tvCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            // Only the trimmed length is checked, so exactly 11 characters are required; their
            // content is not validated here.
            if (phone.length() != 11) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            sendSmsCaptcha(phone, b -> {
                if (b) {
                    // The service result is posted to this view's queue before touching views, so
                    // the toast and the TimeUtil on tvCode run on the UI thread. Failures never
                    // reach this consumer, because showErrorInfo reports them.
                    getRootView().post(() -> {
                        Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                        new TimeUtil(tvCode.getContext(), tvCode, R.color.color_6568D3, R.color.color_D0D1EF,
                                R.drawable.bg_line_6568d3_4, R.drawable.bg_line_d0d1ef_4, 60500, 1000).start();

                    });

                }
            });
        });

        tvEnter.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (phone.length() != 11) {
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Codes shorter than 4 characters are rejected, with no upper limit. An empty smsId is
            // then passed, since no id from sendSmsCaptcha is kept.
            if (code.length() < 4) {
                Toast.makeText(getContext(), "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            bindingPhone(phone, code, "");
        });
    }

    private void bindingPhone(String phone, String code, String smsId) {
        QiWuService.getInstance().bindPhone(phone, code, smsId, new APICallback<Void>() {

            @Override
            public void onSuccess(Void unused) {
                updateUserInfo();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showErrorInfo(errorInfo);
            }
        });
    }


    private void updateUserInfo() {
        // The returned UserInfo is not read. Success only triggers the callback, then dismiss,
        // then a toast, in that order on the UI thread. If this query fails, the dialog stays open
        // even though bindPhone already succeeded.
        QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                getRootView().post(() -> {
                    if (mCallback != null) {
                        mCallback.accept(true);
                    }
                    dismiss();
                    Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();

                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showErrorInfo(errorInfo);
            }
        });
    }


    /**
     * 发送短信验证码。
     */
    private void sendSmsCaptcha(String phoneNumber, Consumer<Boolean> consumer) {
        QiWuService.getInstance().sendSmsCaptcha(phoneNumber, "", new APICallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                if (consumer != null) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onError(final ErrorInfo error) {
                showErrorInfo(error);
            }
        });
    }

    private void showErrorInfo(ErrorInfo error) {
        getRootView().post(() -> {
            // When the info contains '=', only the text after the last one is shown:
            // "code=expired" shows "expired". Because split drops trailing empty strings, "msg="
            // gives a single piece, and the whole "msg=" is shown.
            String[] split = error.getInfo().split("=");
            if (split.length > 1) {
                Toast.makeText(getContext(), split[split.length - 1], Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), error.getInfo(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Caps the dialog width at the app window width.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bind_phone;
    }
}
