/*
 * Enum singleton that caches the payment mode and bgm strings from the server. querySetting fills
 * both asynchronously on success; errors are ignored. Both values stay null until the first
 * successful query or a setter call.
 */
package com.renberia.watch.helper;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.DefaultBean;

public enum PaySettingHelper {
    INSTANCE;

    private String payment;
    private String bgm;

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    /**
     * Only the exact string "2" counts as H5 payment; null or any other value returns false.
     */
    public boolean isH5Payment() {
        return "2".equals(payment);
    }

    public void querySetting() {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPaySetting(new APICallback<DefaultBean>() {

            @Override
            public void onSuccess(DefaultBean response) {

                setBgm(response.getBgm());
                setPayment(response.getPayment());
            }

            @Override
            public void onError(ErrorInfo error) {

            }

        });
    }
}
