package com.renberia.watch.helper;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.VipBean;

/**
 * The user's VIP state as the server last reported it (queryVipInfo). Before the first answer
 * nothing counts as VIP; a failed query keeps the last answer.
 */
public enum VipHelper {
    INSTANCE;

    private volatile VipBean mVipBean;

    /**
     * Asks the server again. The consumer gets true when the answer arrived and false on an error,
     * on the main thread; it may be null.
     */
    public void queryVipInfo(final Consumer<Boolean> consumer) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryVipInfo(new APICallback<VipBean>() {
            @Override
            public void onSuccess(VipBean vipBean) {
                mVipBean = vipBean;
                post(consumer, true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                post(consumer, false);
            }
        });
    }

    private static void post(final Consumer<Boolean> consumer, final boolean result) {
        if (consumer == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                consumer.accept(result);
            }
        });
    }

    /**
     * 互动故事会员: time left on storyVip.
     */
    public boolean isStoryVIP() {
        return getVipTime() > 0;
    }

    /**
     * 广播剧会员: time left on broadcastVip.
     */
    public boolean isBroadcastVIP() {
        VipBean bean = mVipBean;
        return bean != null && bean.getBroadcastVip() > 0;
    }

    /**
     * Story VIP time left as the server sends it (callers read it as seconds); 0 when none.
     */
    public long getVipTime() {
        VipBean bean = mVipBean;
        return bean == null ? 0 : Math.max(0, bean.getStoryVip());
    }
}
