/*
 * Runs the VIP gift claim screen. A logged-in user sees the phone number filled in and locked, and
 * a tap on the claim button calls getActivityGift. A logged-out user sees the SMS-code row
 * expanded to 64dp and enters a phone number and a code. The claim tap then chains bindPhone,
 * queryUserInfo, collapsing the code row and locking the phone field, and finally claim. While a
 * request is in flight the claim button is disabled with openAnima(false); every outcome path
 * calls openAnima(true) and re-enables it.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.helper.ViewCollapseExpandAnimator;
import com.renberia.watch.popup.VipGetPopup;
import com.renberia.watch.utils.DensityUtil;
import com.renberia.watch.utils.TimeUtil;
import com.renberia.watch.utils.UserUtils;
import com.renberia.watch.wight.ImageViewZoomAnima;

public class VipGetActivity extends BaseActivity {

    /**
     * The claim button's image switches between the claim and un-claim drawables to show whether
     * the inputs look complete.
     */
    @AutoFindViewId(id = R.id.ivClaim)
    private ImageViewZoomAnima ivClaim;

    @AutoFindViewId(id = R.id.etPhone)
    private EditText etPhone;

    @AutoFindViewId(id = R.id.etCode)
    private EditText etCode;

    @AutoFindViewId(id = R.id.tvCode)
    private TextView tvCode;

    /**
     * Container for the SMS-code inputs; its height is animated between 0 and 64dp.
     */
    @AutoFindViewId(id = R.id.vCode)
    private View vCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_get;
    }

    @Override
    public void onSupportCreate(Bundle bundle) {
        super.onSupportCreate(bundle);

        // Login state picks the initial layout once, at create time.
        if (UserUtils.isLogin()) {
            ivClaim.setImageResource(R.mipmap.btn_claim);
            String userPhone = QiWuService.getInstance().getUserInfo().getUserPhone();
            etPhone.setText(userPhone);
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
        } else {

            ivClaim.setImageResource(R.mipmap.btn_un_claim);
            etPhone.setFocusableInTouchMode(true);
            etPhone.setFocusable(true);
            etPhone.requestFocus();

            // Expands the code row from 0 to 64dp, with 350 as the duration argument.
            ViewCollapseExpandAnimator.createHeightAnimator(vCode, 0, DensityUtil.dpToPx(64), 350)
                    .start();

            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Only edits to the code field re-check the button image. The check needs a
                // trimmed phone of exactly 11 characters and a code of at least 4 characters, e.g.
                // an 11-digit phone plus "1234" shows the claim image.
                @Override
                public void afterTextChanged(Editable s) {

                    String toString = etPhone.getText().toString().trim();
                    if (toString.length() == 11 && s.length() >= 4) {
                        ivClaim.setImageResource(R.mipmap.btn_claim);
                    } else {
                        ivClaim.setImageResource(R.mipmap.btn_un_claim);
                    }

                }
            });


            tvCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String phone = etPhone.getText().toString().trim();

                    // Accepts any trimmed phone of 11 or more characters, while the text watcher
                    // requires exactly 11.
                    if (!phone.isEmpty() && phone.length() >= 11) {
                        sendSmsCaptcha(phone);
                    } else {
                        Toast.makeText(VipGetActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    }

                }
            });


        }


        ivClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login state is read again at tap time, so a user who logged in after create
                // takes the direct claim path.
                if (UserUtils.isLogin()) {

                    // The button is disabled before the request to stop repeat taps; the consumer
                    // restores it whatever the result.
                    ivClaim.openAnima(false);
                    ivClaim.setEnabled(false);
                    claim(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            ivClaim.openAnima(true);
                            ivClaim.setEnabled(true);
                        }
                    });

                } else {


                    ivClaim.openAnima(false);
                    ivClaim.setEnabled(false);
                    String phone = etPhone.getText().toString().trim();
                    String code = etCode.getText().toString().trim();

                    // Each validation failure restores the button before returning, otherwise it
                    // would stay disabled.
                    if (phone.isEmpty() || phone.length() < 11) {
                        Toast.makeText(VipGetActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                        ivClaim.openAnima(true);
                        ivClaim.setEnabled(true);
                        return;
                    }

                    if (code.isEmpty() || code.length() < 4) {
                        Toast.makeText(VipGetActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        ivClaim.openAnima(true);
                        ivClaim.setEnabled(true);
                        return;
                    }

                    // Binds with an empty invite code; any failure in the chain re-enables the
                    // button.
                    bindingPhone(phone, code, "", new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {

                                // After binding, user info is re-queried so
                                // getUserInfo().getUserPhone() below returns the newly bound
                                // number.
                                updateUserInfo(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {

                                        if (aBoolean) {

                                            // The post runs the collapse, the phone lock and the
                                            // claim on the UI thread.
                                            getRootView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Reverses the create-time expansion and hides the
                                                    // code row once the phone is bound.
                                                    ViewCollapseExpandAnimator.createHeightAnimator(vCode, DensityUtil.dpToPx(64)
                                                            , 0, 350)
                                                            .start();
                                                    ivClaim.setImageResource(R.mipmap.btn_claim);
                                                    String userPhone = QiWuService.getInstance().getUserInfo().getUserPhone();
                                                    etPhone.setText(userPhone);
                                                    etPhone.setFocusable(false);
                                                    etPhone.setFocusableInTouchMode(false);

                                                    claim(new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean aBoolean) {
                                                            ivClaim.openAnima(true);
                                                            ivClaim.setEnabled(true);
                                                        }
                                                    });

                                                }
                                            });

                                        } else {

                                            ivClaim.openAnima(true);
                                            ivClaim.setEnabled(true);

                                        }

                                    }
                                });

                            } else {

                                ivClaim.openAnima(true);
                                ivClaim.setEnabled(true);

                            }
                        }
                    });

                }


            }
        });


    }

    /**
     * Requests the gift. On success it shows a success VipGetPopup whose true result finishes the
     * activity; on error it shows a failure popup with no callback. The consumer is told true or
     * false after the popup is created, and a null consumer is allowed.
     */
    private void claim(Consumer<Boolean> consumer) {

        QiWuService.getInstance().getRequestAPI(WatchAPI.class).getActivityGift(new APICallback<String>() {
            @Override
            public void onSuccess(String data) {

                new VipGetPopup(VipGetActivity.this, true, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            finish();
                        }
                    }
                });

                if (null != consumer) {
                    consumer.accept(true);
                }

            }

            @Override
            public void onError(ErrorInfo error) {

                new VipGetPopup(VipGetActivity.this, false, null);

                if (null != consumer) {
                    consumer.accept(false);
                }

            }
        });

    }

    /**
     * Sends the SMS code with an empty second argument. On success, a TimeUtil built on tvCode
     * with the given colours, drawables and the two long values is started on the UI thread.
     */
    private void sendSmsCaptcha(String phone) {

        QiWuService.getInstance().sendSmsCaptcha(phone, "", new DelayDialogCallbackHelper<Void>(this) {
            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);

                getRootView().post(new Runnable() {
                    @Override
                    public void run() {

                        TimeUtil timeUtil = new TimeUtil(tvCode.getContext(), tvCode, R.color.white, R.color.color333333
                                , R.drawable.circle_ff8c2f_8, R.drawable.circle_f2ede9_8, 60500L, 1000L);
                        timeUtil.start();

                    }
                });


            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                // Shows the raw error info, not the split form used by showErrorInfo.
                App.showToast(error.getInfo());
            }
        });
    }


    /**
     * 绑定手机号
     */
    private void bindingPhone(String phone, String msgCode, String inviteCode, Consumer<Boolean> consumer) {

        // On error the message is shown before the consumer gets false, so callers only need to
        // restore the button.
        QiWuService.getInstance().bindPhone(phone, msgCode, inviteCode, new APICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (null != consumer) {
                    consumer.accept(true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                showErrorInfo(error);
                if (null != consumer) {
                    consumer.accept(false);
                }
            }
        });

    }


    /**
     * 查询用户信息
     */
    private void updateUserInfo(Consumer<Boolean> consumer) {
        // The returned UserInfo is not used; only success or failure reaches the consumer.
        QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {

                if (null != consumer) {
                    consumer.accept(true);
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                showErrorInfo(error);

                if (null != consumer) {
                    consumer.accept(false);
                }
            }
        });
    }

    /**
     * Posts the toast to the root view so it is shown on the UI thread.
     */
    private void showErrorInfo(ErrorInfo error) {

        getRootView().post(new Runnable() {
            @Override
            public void run() {
                // Shows the text after the last "=", e.g. "a=b" shows "b". Java's split drops
                // trailing empty strings, so "a=" yields one part and the whole info is shown.
                String[] errors = error.getInfo().split("=");
                if (errors.length > 1) {
                    Toast.makeText(getContext(), errors[errors.length - 1], Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), error.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

}
