/*
 * Shows whether a payment succeeded, read from the IS_PAY_SUCCESS extra, counts down five seconds
 * and then closes with RESULT_OK for success or RESULT_CANCELED otherwise; pressing back sets the
 * same result sooner.
 */
package com.renberia.watch.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.CountDownTimerHelper;
import com.renberia.watch.utils.UserUtils;

public class PayResultActivity extends BaseActivity {

    /**
     * Extra key the caller must put in the intent; onSupportCreate and onBackPressed both read it
     * from the extras.
     */
    public static final String IS_PAY_SUCCESS = "isPaySuccess";

    @AutoFindViewId(id = R.id.cbResult)
    private CheckBox cbResult;
    @AutoFindViewId(id = R.id.tvResult)
    private TextView tvResult;
    @AutoFindViewId(id = R.id.tvTimer)
    private TextView tvTimer;

    private final CountDownTimerHelper mCountDownTimerHelper = new CountDownTimerHelper();

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // A successful payment by a user who is not logged in gets a longer text than a logged-in
        // one.
        final boolean isPaySuccess = getIntent().getExtras().getBoolean(IS_PAY_SUCCESS);
        if (isPaySuccess) {
            if (UserUtils.isLogin()) {
                tvResult.setText("支付成功");
            } else {
                tvResult.setText("支付成功，但您还未登录，您的付费权益存在丢失风险，请尽快登录.");
            }
            cbResult.setChecked(true);
        } else {
            tvResult.setText("支付出现问题");
            cbResult.setChecked(false);
        }
        // Each tick shows whole seconds left by integer division, e.g. 4999 ms shows "( 4 )".
        mCountDownTimerHelper.start(5000, new CountDownTimerHelper.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText("( " + millisUntilFinished / 1000 + " )");
            }

            @Override
            public void onFinish() {
                setResult(isPaySuccess ? RESULT_OK : RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(getIntent().getExtras().getBoolean(IS_PAY_SUCCESS) ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onSupportDestroy() {
        super.onSupportDestroy();
        // The timer helper is released with the activity.
        mCountDownTimerHelper.destroy();
    }
}
