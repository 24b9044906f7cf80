/*
 * Pays for an order through the watch's payment app and then confirms the result with the server.
 * pay first fetches a check code for the order's ID and price, stores it in the PayBean and calls
 * toPay. toPay parks the consumer under a random key and opens a transparent single-task activity
 * that builds and sends the payment request. The reply arrives in onNewIntent. A successful or
 * already-paid reply leads to xtcOrderConfirm, which polls the server until the order settles, and
 * only then is the activity closed and the consumer told the outcome. Credentials are the shared
 * static appId and appSecret of XtcAuthManager.
 */
package com.renberia.watch.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;
import com.dravavio.tool.utils.UtilsSingleTaskTransActivity;
import com.dravavio.tool.utils.UtilsTransActivity;
import com.orhanobut.logger.Logger;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.brirevan.payapi.contact.BaseRequest;
import com.brirevan.payapi.contact.BaseResponse;
import com.brirevan.payapi.contact.IPayResponseCallback;
import com.brirevan.payapi.contact.ProductInfo;
import com.brirevan.payapi.contact.SendPayMesToXTC;
import com.brirevan.payapi.paymanager.PayApiManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class XtcPayManager {
    public static final String TAG = "XtcPayManager";
    /**
     * Prepended to both the request's describeTitle and the product name in every branch of toPay.
     */
    public static final String ProductNamePrefix = "晓悟故事-";
    /**
     * Pending payment consumers keyed by a random UUID per toPay call. onNewIntent removes the
     * entry before handling the reply, so each key is answered at most once.
     */
    private static final Map<String, Consumer<Boolean>> consumerMap = new HashMap<>();
    /**
     * Payment type codes for the request; toPay always sends AGGREGATE_PAY, which is 3.
     */
    private static final int NORMAL = 0;
    private static final int ALI_PAY = 1;
    private static final int WECHAT_PAY = 2;
    private static final int AGGREGATE_PAY = 3;

    private XtcPayManager() {
    }

    /**
     * Returns the single instance that Holder builds; the class keeps no instance state, because
     * the pending consumers are static.
     */
    public static XtcPayManager getInstance() {
        return Holder.sInstance;
    }

    /**
     * Must run after pay has stored a check code in payBean, since onCreated copies it into the
     * request. The payBean is captured by the delegate and read again in onNewIntent for the order
     * ID to confirm.
     */
    private static void toPay(final PayBean payBean, final Consumer<Boolean> consumer) {
        String key = UUID.randomUUID().toString();
        consumerMap.put(key, consumer);
        UtilsSingleTaskTransActivity.start(new UtilsTransActivity.TransActivityDelegate() {
            PayApiManager mPayApiManager;
            boolean mFlag;

            @Override
            public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
                super.onCreated(activity, savedInstanceState);
                // Kept in a field so that onNewIntent can hand the reply intent to the same
                // manager.
                mPayApiManager = new PayApiManager(activity);

                SendPayMesToXTC.Request request = new SendPayMesToXTC.Request();
                //商家的application id
                request.appId = XtcAuthManager.appId;
                //商家的商品订单号
                request.orderId = payBean.getOrderID();
                //设置是否使用小天才提供的openid
                request.isUseSdkOpenid = true;
                //支付类型，当前为聚合支付
                request.payType = AGGREGATE_PAY;
                //服务端返回的校验码
                request.checkCode = payBean.getCheckCode();
                // The total and the single product price both come from payBean.getPrice(), and
                // the product count is 1, so the total equals the one item's price. For example, a
                // price of 9.9 gives a totalPrice of 9.9 and one product at 9.9.
                request.totalPrice = new BigDecimal(payBean.getPrice());

                List<ProductInfo> productInfos = new ArrayList<>();
                ProductInfo productInfo = new ProductInfo();
                // There are three product kinds. Flowers get product ID "3" and the flower image.
                // Otherwise the logo is used, with ID "2" and the bean's title when
                // getResponseType() is 100091, and ID "1" and the work name for any other type.
                if (payBean.isFlower()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.pic_flower);
                    request.setThumbImage(bitmap);
                    request.describeTitle = ProductNamePrefix + "鲜花";
                    productInfo.setProductId("3");
                    productInfo.setProductName(ProductNamePrefix + "鲜花");
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon_logo);
                    request.setThumbImage(bitmap);
                    if (100091 == payBean.getResponseType()) {
                        productInfo.setProductId("2");
                        request.describeTitle = ProductNamePrefix + payBean.getTitle();
                        productInfo.setProductName(ProductNamePrefix + payBean.getTitle());
                    } else {
                        productInfo.setProductId("1");
                        request.describeTitle = ProductNamePrefix + payBean.getWorkName();
                        productInfo.setProductName(ProductNamePrefix + payBean.getWorkName());
                    }
                }
                productInfo.setPrice(new BigDecimal(payBean.getPrice()));
                productInfo.setNumber(1);
                productInfos.add(productInfo);
                // The one-item list is sent as a JSON string, not as a list object.
                request.productInfos = JsonConverter.toJson(productInfos);
                mPayApiManager.sendRequestToXTC(request);
            }

            @Override
            public void onResumed(UtilsTransActivity activity) {
                super.onResumed(activity);
                // Coming back to this activity after a pause with no reply closes it without
                // calling the consumer.
                if (mFlag) {
                    activity.finish();
                }
            }

            @Override
            public void onPaused(UtilsTransActivity activity) {
                super.onPaused(activity);
                // Any pause, such as the payment screen coming forward, arms the close in
                // onResumed. onNewIntent clears it because Android delivers onNewIntent before the
                // next onResume.
                mFlag = true;
            }

            @Override
            public void onNewIntent(UtilsTransActivity activity, Intent intent) {
                super.onNewIntent(activity, intent);
                mFlag = false;
                // Only the first reply for a key is processed; a reply whose entry is already gone
                // just closes the activity.
                if (consumerMap.containsKey(key)) {
                    Consumer<Boolean> consumer = consumerMap.remove(key);
                    mPayApiManager.handleIntent(intent, new IPayResponseCallback() {
                        @Override
                        public void onResponse(BaseResponse baseResponse) {
                            Logger.json(JsonConverter.toJson(baseResponse));
                            // For success ("1") and already paid ("12013"), the activity stays
                            // open until the server confirmation finishes. The consumer receives
                            // the confirmation's result rather than a plain true, so a paid order
                            // that the server has not settled can still report false.
                            if ("1".equals(baseResponse.errorCode)) {//支付成功
                                xtcOrderConfirm(payBean.getOrderID(), new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        activity.finish();
                                        if (consumer != null) {
                                            consumer.accept(aBoolean);
                                        }
                                    }
                                });
                            } else if ("12013".equals(baseResponse.errorCode)) {//已支付
                                ToastUtils.show("订单已支付");
                                xtcOrderConfirm(payBean.getOrderID(), new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) {
                                        activity.finish();
                                        if (consumer != null) {
                                            consumer.accept(aBoolean);
                                        }
                                    }
                                });
                            } else {//支付失败
                                // Every other code closes the activity at once, shows a message
                                // chosen by code (unknown codes get a generic one) and reports
                                // false.
                                activity.finish();
                                String result;
                                switch (baseResponse.errorCode) {
                                    case "-1":
                                        result = "网络异常";
                                        break;
                                    case "1003":
                                        result = "支付频繁,请稍后再使用";
                                        break;
                                    case "12001":
                                        result = "参数无效";
                                        break;
                                    case "12005":
                                        result = "支付数额不相同";
                                        break;
                                    case "12006":
                                        result = "订单创建错误";
                                        break;
                                    case "12008":
                                        result = "支付中心获取支付凭证失败";
                                        break;
                                    case "12009":
                                        result = "订单号不存在";
                                        break;
                                    case "12010":
                                        result = "传参用户和实际用户信息不符，无法获取订单详情";
                                        break;
                                    case "12012":
                                        result = "第三方订单id没变，但是商品内容有修改";
                                        break;
                                    case "12099":
                                        result = "其它错误";
                                        break;
                                    case "12201":
                                        result = "请求参数有问题";
                                        break;
                                    default:
                                        result = "未知错误";
                                        break;
                                }
                                ToastUtils.show(result);
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                            }
                        }

                        @Override
                        public void onRequest(BaseRequest request) {

                        }
                    });
                } else {
                    activity.finish();
                }
            }
        });
    }

    public void pay(BaseActivity activity, final PayBean payBean, final Consumer<Boolean> consumer) {
        // The check code is requested with the same order ID and price that toPay later sends. A
        // response that is not JSON, or any error, reports false without opening the payment
        // screen.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryXtcCheckCode(XtcAuthManager.appId, XtcAuthManager.appSecret, payBean.getOrderID(), payBean.getPrice(),
                        new DelayDialogCallbackHelper<String>(activity) {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    final String checkCode = jsonObject.optString("checkCode");
                                    payBean.setCheckCode(checkCode);
                                    toPay(payBean, consumer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (consumer != null) {
                                        consumer.accept(false);
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                super.onError(errorInfo);
                                if (consumer != null) {
                                    consumer.accept(false);
                                }
                            }
                        });
    }

    //查询订单状态：为1时2秒后重新查询，为2时成功，其余为失败
    private static void xtcOrderConfirm(final String orderId, final Consumer<Boolean> consumer) {
        // Each state "1" reply schedules the same query again 2000 ms later on the UI thread, and
        // the consumer is called only when a reply other than "1" arrives, parsing fails or a
        // request errors. A missing state reads as empty and falls to the default branch. For
        // example, the replies 1, 1, 2 call the consumer with true about 4 seconds after the first
        // reply.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryXtcOrderConfirm(XtcAuthManager.appId, XtcAuthManager.appSecret, orderId, new APICallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "xtcOrderConfirm onSuccess: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String state = jsonObject.optString("state");
                            switch (state) {
                                case "1":
                                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            xtcOrderConfirm(orderId, consumer);
                                        }
                                    }, 2000);
                                    break;
                                case "2":
                                    if (consumer != null) {
                                        consumer.accept(true);
                                    }
                                    break;
                                default:
                                    if (consumer != null) {
                                        consumer.accept(false);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (consumer != null) {
                                consumer.accept(false);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.d(TAG, "xtcOrderConfirm onError: " + errorInfo);
                        if (consumer != null) {
                            consumer.accept(false);
                        }
                    }
                });
    }

    /**
     * Holds the instance so that it is created when getInstance first loads this class; class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final XtcPayManager sInstance = new XtcPayManager();
    }
}
