/*
 * Lets the user send a chosen number of flowers to a work and pay for them. The work name from the
 * extras drives two requests: one fills the work and author title, and the other fetches the unit
 * price. Only when that price is non-empty are the minus, plus and send buttons wired. Sending
 * creates a FLOWER order for the current count and opens OldQrCodePayActivity with the order id.
 * That page's result is passed straight back to this page's caller.
 */
package com.renberia.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.StoryAPI;
import com.dravavio.storyapi.StoryInfo;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.Price;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;

public class SendFlowerActivity extends BaseActivity {

    @AutoFindViewId(id = R.id.tvSendFlower)
    private View tvSendFlower;
    @AutoFindViewId(id = R.id.tvPrice)
    private TextView tvPrice;
    @AutoFindViewId(id = R.id.ivLess)
    private View ivLess;
    @AutoFindViewId(id = R.id.ivAdd)
    private View ivAdd;
    @AutoFindViewId(id = R.id.tvFlowerNumber)
    private TextView tvFlowerNumber;
    @AutoFindViewId(id = R.id.tvWorkName)
    private TextView tvWorkName;

    /**
     * Count of flowers to send, kept between 1 and 100 by the minus and plus buttons. It also
     * scales the shown total.
     */
    private int mFlowerNumber = 1;
    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The work name is the key for both the info and price queries, and it is also the goods
        // id of the order.
        final String workName = bundle.getString("workName");
        loadingData(workName);
        loadingFlowerData(workName);

        // The QR pay page's result code and data are forwarded unchanged, and this page closes.
        mActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        setResult(result.getResultCode(), result.getData());
                        finish();
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    private void loadingData(final String workName) {

        QiWuService.getInstance().getRequestAPI(StoryAPI.class)
                .queryStoryInfo(workName, new DelayDialogCallbackHelper<StoryInfo>(SendFlowerActivity.this) {
                    @Override
                    public void onSuccess(final StoryInfo storyInfo) {
                        // The helper's own success handling runs first; the view update is then
                        // moved to the UI thread.
                        super.onSuccess(storyInfo);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData(storyInfo);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                    }
                });
    }

    private void setData(StoryInfo storyInfo) {
        tvWorkName.setText(storyInfo.getWorkName() + " - " + storyInfo.getAuthorName());
    }

    private void loadingFlowerData(final String workName) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .queryFlowerPrice(workName, new DelayDialogCallbackHelper<Price>(this) {
                    @Override
                    public void onSuccess(final Price price) {
                        super.onSuccess(price);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The price string is kept as given and reused both for the total
                                // and for the order request.
                                setFlowerData(price.getPrice(), workName);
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
     * An empty price leaves every button unwired, so nothing can be ordered. Otherwise the total
     * is the count times the unit price; for example, price "5" with 3 flowers shows "¥ 15.0元".
     */
    private void setFlowerData(final String price, final String workName) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        tvPrice.setText("¥ " + getTotalPrice(price) + "元");

        ivLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 is the lower bound: a press at 1 does nothing.
                if (1 == mFlowerNumber) {
                    return;
                }
                mFlowerNumber -= 1;
                tvFlowerNumber.setText(String.valueOf(mFlowerNumber));
                tvPrice.setText("¥ " + getTotalPrice(price) + "元");
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 100 is the upper bound, handled the same way.
                if (mFlowerNumber == 100) {
                    return;
                }
                mFlowerNumber += 1;
                tvFlowerNumber.setText(String.valueOf(mFlowerNumber));
                tvPrice.setText("¥ " + getTotalPrice(price) + "元");
            }
        });

        tvSendFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the order request answers, so repeated taps
                // cannot create several orders. It is re-enabled on success and failure alike.
                tvSendFlower.setClickable(false);
                getFlowerOrder(workName, price, mFlowerNumber, new Consumer<String>() {
                    @Override
                    public void accept(String orderId) {
                        tvSendFlower.setClickable(true);
                        // A null or empty id, which is what getFlowerOrder passes on any error,
                        // shows a retry toast instead of opening the pay page.
                        if (!TextUtils.isEmpty(orderId)) {
                            startQrCodePay(orderId);
                        } else {
                            App.showToast("获取订单失败，请重试");
                        }
                    }
                });
            }
        });
    }

    /**
     * The pay page is opened through the launcher, so its outcome returns through the callback
     * registered in onSupportCreate.
     */
    private void startQrCodePay(String orderId) {
        Bundle bundle = BundleUtil.newBuilder()
                .putString("orderID", orderId)
                .putBoolean("isFlowerOrder", true)
                .build();
        Intent intent = new Intent(this, OldQrCodePayActivity.class);
        intent.putExtras(bundle);
        mActivityResultLauncher.launch(intent);
    }

    /**
     * Asks the server for an order id for number items of the goods at the given unit price,
     * labeled 鲜花 with type FLOWER. Both outcomes reach completeCallback on the UI thread, with a
     * null id standing for failure, so the caller handles a single path.
     */
    private void getFlowerOrder(String goodsID, String price, int number, Consumer<String> completeCallback) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .queryOrderId(goodsID, "鲜花", "FLOWER", price, number, new DelayDialogCallbackHelper<String>(SendFlowerActivity.this) {
                    @Override
                    public void onSuccess(final String orderID) {
                        super.onSuccess(orderID);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (completeCallback != null) {
                                    completeCallback.accept(orderID);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(final ErrorInfo errorInfo) {
                        super.onError(errorInfo);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (completeCallback != null) {
                                    completeCallback.accept(null);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Multiplies in double and narrows to float for display; a price of "9.9" with 3 flowers gives
     * 29.7.
     */
    private float getTotalPrice(String price) {
        return (float) (mFlowerNumber * Double.parseDouble(price));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_flower;
    }
}
