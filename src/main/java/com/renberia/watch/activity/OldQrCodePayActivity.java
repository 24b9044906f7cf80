/*
 * Shows a QR code for the order passed as ORDER_ID and polls the server until that payment is
 * settled. onSupportCreate keeps the screen on, then either requests the Alipay code directly
 * (IS_FLOWER_ORDER true) or first loads the order to start a countdown and requests the code
 * afterwards. The radio group set up in initListener swaps between Alipay and WeChat codes for the
 * same order. Separately, a confirm check starts 2000 ms after creation and repeats every 2000 ms
 * while the reply is pending or the request fails. A settled reply opens PayResultActivity, whose
 * result is forwarded to this screen's caller before it finishes.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.storyapi.order.OrderInfo;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.DateUtils;
import com.renberia.watch.utils.QrCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OldQrCodePayActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.ivCode)
    private ImageView ivCode;
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;

    @AutoFindViewId(id = R.id.rgTitle)
    private RadioGroup rgTitle;
    @AutoFindViewId(id = R.id.rbAliPay)
    private RadioButton rbAliPay;
    @AutoFindViewId(id = R.id.rbWeChat)
    private RadioButton rbWeChat;

    @AutoFindViewId(id = R.id.llTime)
    private View llTime;

    /**
     * Created with the activity and released in onSupportDestroy; startDownTimer is its only user.
     */
    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();

    /**
     * Must match the "orderID" key that OldPaymentInfoActivity puts in the launch extras.
     */
    public static final String ORDER_ID = "orderID";
    public static final String IS_FLOWER_ORDER = "isFlowerOrder";

    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onSupportCreate(@Nullable Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        switchScreenOn(true);

        Bundle bundle = getIntent().getExtras();
        final String orderID = bundle.getString(ORDER_ID);
        // Bundle.getBoolean returns false when the key is absent, so callers that omit it get the
        // order-detail path.
        boolean isFlowerOrder = bundle.getBoolean(IS_FLOWER_ORDER);

        if (isFlowerOrder) {
            getAliPayQrCode(orderID);
        } else {
            getOrderDetail(orderID);
        }


        // The first confirm check is delayed 2000 ms; it is not guarded by isFinishing, but
        // getPayConfirm's success branch ignores replies once the activity is finishing.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getPayConfirm(orderID);
            }
        }, 2000);

        // Registered during onCreate, as the Activity Result API requires; the callback forwards
        // PayResultActivity's result code and data, then finishes.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                setResult(result.getResultCode(), result.getData());
                finish();
            }
        });

    }

    private void startPyaResult(boolean isPaySuccess) {
        Bundle bundle = BundleUtil.newBuilder().putBoolean("isPaySuccess", isPaySuccess)
                .build();
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_qr_code_pay;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The order ID is read once and captured by the listener, so every code switch targets the
        // same order.
        final String orderID = getIntent().getExtras().getString(ORDER_ID);
        rgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // RadioGroup calls this only when the checked button changes, so tapping the
                // already-checked method does not refetch its code.
                switch (checkedId) {
                    case R.id.rbAliPay:
                        getAliPayQrCode(orderID);
                        break;
                    case R.id.rbWeChat:
                        getWeChatPayQrCode(orderID);
                        break;
                }
            }
        });
    }

    private void getOrderDetail(String orderID) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).queryOrderInfo(orderID,
                new DelayDialogCallbackHelper<OrderInfo>(this) {
                    @Override
                    public void onSuccess(OrderInfo orderInfo) {
                        super.onSuccess(orderInfo);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llTime.setVisibility(View.VISIBLE);
                                // The server countdown is in seconds and the timer takes
                                // milliseconds, e.g. 300 starts the timer at 300000 ms; the timer
                                // starts before the Alipay code request is sent.
                                startDownTimer(orderInfo.getCountdown() * 1000L);
                                getAliPayQrCode(orderID);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        super.onError(info);
                        // Finishing without setting a result leaves the Activity default
                        // RESULT_CANCELED for the caller.
                        finish();
                    }
                });
    }

    private void getAliPayQrCode(String orderID) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .prepayALi(orderID, "QR_CODE",
                        new DelayDialogCallbackHelper<String>(this) {
                            @Override
                            public void onSuccess(String url) {
                                super.onSuccess(url);

                                // Posting to ivCode defers drawing until the view has been laid
                                // out, so getWidth() gives a real size for the QR bitmap instead
                                // of 0.
                                ivCode.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap qrCode = QrCodeUtils.createQRCode(url, ivCode.getWidth());
                                        ivCode.setImageBitmap(qrCode);
                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorInfo info) {
                                super.onError(info);
                            }
                        });
    }

    private void getWeChatPayQrCode(String orderID) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .prepayWX(orderID, "QR_CODE",
                        new DelayDialogCallbackHelper<String>(this) {
                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);

                                // The WeChat reply is JSON whose "xml" field is itself a JSON
                                // string holding "codeUrl". If "xml" is missing, optString yields
                                // "" and the nested parse throws; that exception and a missing
                                // "codeUrl" are both caught here, leaving the previously shown
                                // code in place.
                                try {
                                    JSONObject jo = new JSONObject(data);
                                    String xml = jo.optString("xml");
                                    JSONObject jo2 = new JSONObject(xml);
                                    String url = jo2.getString("codeUrl");

                                    ivCode.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap qrCode = QrCodeUtils.createQRCode(url, ivCode.getWidth());
                                            ivCode.setImageBitmap(qrCode);
                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ErrorInfo info) {
                                super.onError(info);
                            }
                        });
    }

    private void getPayConfirm(String orderID) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class).confirmPay(orderID, new APICallback<OrderConfirm>() {
            @Override
            public void onSuccess(OrderConfirm orderConfirm) {
                // mark: 0 failed, 1 paid, 2 still pending (poll again)
                if (isFinishing()) {
                    return;
                }
                // Marks other than 0, 1 and 2 match no case, so polling stops without opening a
                // result screen.
                switch (orderConfirm.getMark()) {
                    case 0:
                        startPyaResult(false);
                        break;
                    case 1:
                        startPyaResult(true);
                        break;
                    case 2:
                        getPayConfirmLater(orderID);
                        break;
                }
            }

            // A request error schedules the next check 2000 ms later, as a pending reply does.
            @Override
            public void onError(ErrorInfo info) {
                getPayConfirmLater(orderID);
            }
        });
    }

    /**
     * isFinishing is checked both when scheduling and when the delay fires, so a check queued just
     * before finish sends no request.
     */
    private void getPayConfirmLater(String orderID) {
        if (!isFinishing()) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        getPayConfirm(orderID);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Each tick writes the remaining time to tvTimer as mm:ss. On expiry the screen closes with no
     * result set, so the caller sees RESULT_CANCELED, and a timeout toast is shown.
     */
    private void startDownTimer(long time) {
        mCountDownTimerHelper.start(time, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(DateUtils.timestampString(millisUntilFinished, "mm:ss"));
            }

            @Override
            public void onFinish() {
                finish();
                App.showToast("支付超时，请重新支付");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED explicitly before the default back handling finishes the activity,
        // so the caller receives it.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // Releases the countdown started by startDownTimer when the activity is destroyed.
        mCountDownTimerHelper.destroy();
    }

}
