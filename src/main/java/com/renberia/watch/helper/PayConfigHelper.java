/*
 * Process-wide enum singleton that holds payment-method flags, the payment page path and
 * customer-service info. queryPayConfig fetches these asynchronously from WatchAPI, and the
 * getters return the field defaults until a successful response overwrites them. A failed request
 * or a response without a payment method leaves every field as it was. The consumer passed to
 * queryPayConfig is not called.
 */
package com.renberia.watch.helper;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.PayConfigBean;

public enum PayConfigHelper {
    INSTANCE;

    /**
     * Replaced by the server's mini-program URL on each successful query that carries a payment
     * method.
     */
    private String pathPages = "pages/index/index";

    public static String ghID = "YOUR_GH_ID";

    public static String appID = "YOUR_WX_APP_ID";
    private boolean wx = true;
    private boolean zfb = true;
    private boolean tonglian = false;

    private boolean paytype = true;
    private boolean monthlyPay = false;
    private boolean yunshanfu = false;

    public boolean isMonthlyPay() {
        return monthlyPay;
    }

    public boolean isPaytype() {
        return paytype;
    }

    public void setPaytype(boolean paytype) {
        this.paytype = paytype;
    }

    public boolean isYunshanfu() {
        return yunshanfu;
    }

    public void setYunshanfu(boolean yunshanfu) {
        this.yunshanfu = yunshanfu;
    }

    /**
     * Stays null until a response with a payment method arrives, because it is only assigned
     * inside that branch.
     */
    private PayConfigBean.CustomerServiceDTO customerService;

    public PayConfigBean.CustomerServiceDTO getCustomerService() {
        return customerService;
    }

    public void queryPayConfig(Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPaySettingCConfig(new APICallback<PayConfigBean>() {

            @Override
            public void onSuccess(PayConfigBean response) {

                PayConfigBean.PaymentMethodDTO dto = response.getPaymentMethod();
                // When the payment method is absent, nothing is updated, including
                // customerService, even though it comes from the response itself.
                if (dto != null) {
                    PayConfigHelper.this.wx = dto.getWx();
                    PayConfigHelper.this.zfb = dto.getZfb();
                    PayConfigHelper.this.tonglian = dto.getTonglian();
                    PayConfigHelper.this.pathPages = dto.getWxMiniProgramUrl();

                    PayConfigHelper.this.yunshanfu = dto.getYunshanfu();
                    PayConfigHelper.this.paytype = dto.getPaytype();
                    PayConfigHelper.this.monthlyPay = dto.getMonthlyPay();
                    PayConfigHelper.this.customerService = response.getCustomerService();

                }
            }

            // Errors are ignored, so callers keep reading the defaults or the last fetched values.
            @Override
            public void onError(ErrorInfo error) {

            }

        });
    }

    public boolean isWx() {
        return wx;
    }

    public boolean isZfb() {
        return zfb;
    }

    public boolean isTonglian() {
        return tonglian;
    }

    public String getPathPages() {
        return pathPages;
    }

}
