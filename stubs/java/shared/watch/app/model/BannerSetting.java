// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.model;

import com.dravavio.qiwuservice.APICallback;
import com.renberia.watch.bean.BannerBean;

/**
 * The home banner, read from the app's BannerBean: its image, and what a tap does (action "0"
 * invite friends, "1" sign in, "3" open the work named by param; "" nothing).
 */
public class BannerSetting {
    /**
     * The app's banner pages that have an action here: "4" friend invitation, "5" sign-in.
     */
    private static final String PAGE_INVITE = "4";
    private static final String PAGE_SIGN_IN = "5";

    private final BannerBean bean;

    public BannerSetting(BannerBean bean) {
        this.bean = bean;
    }

    public String getImageUrl() {
        return bean.getNewPicUrl();
    }

    public String getAction() {
        if ("WORK".equals(bean.getType())) {
            return "3";
        }
        if ("PAGE".equals(bean.getType())) {
            if (PAGE_INVITE.equals(bean.getPageId())) {
                return "0";
            }
            if (PAGE_SIGN_IN.equals(bean.getPageId())) {
                return "1";
            }
        }
        return "";
    }

    public String getParam() {
        return bean.getWorkName();
    }

    /**
     * The callback that WatchAPI.queryBannerSetting takes, handing the banner on as a BannerSetting.
     */
    public abstract static class Callback implements APICallback<BannerBean> {
        @Override
        public final void onSuccess(BannerBean bean) {
            onSuccess(bean == null ? null : new BannerSetting(bean));
        }

        public abstract void onSuccess(BannerSetting setting);
    }
}
