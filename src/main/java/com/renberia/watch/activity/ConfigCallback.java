/*
 * Receives the result of the payment-page config request. A non-null config goes to the UI thread
 * through a BannerRunnable. A null config or an error closes the activity and shows a toast; the
 * error toast joins the code and the info with no separator.
 */
package com.renberia.watch.activity;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.ToastUtils;

import lib.app.core.base.bean.ChatMessage2;
import lib.app.core.model.PayConfig;

public class ConfigCallback implements APICallback<PayConfig> {
    public final QiHuPaymentActivity activity;
    public final ChatMessage2 chatMessage;

    public ConfigCallback(QiHuPaymentActivity activity, ChatMessage2 chatMessage) {
        this.activity = activity;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onSuccess(PayConfig payConfig) {
        if (payConfig != null) {
            ThreadUtils.runOnUiThread(new BannerRunnable(this, payConfig));
        } else {
            activity.finish();
            ToastUtils.show("配置中心数据为空");
        }
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        activity.finish();
        ToastUtils.showLong(errorInfo.getCode() + errorInfo.getInfo());
    }
}
