// Stand-in for a watch app framework (shared.watch.app) of another code base, which no Maven registry serves.
package shared.watch.app.guide;

import android.app.Activity;

import com.renberia.watch.bean.GuideSettingBean;

import shared.watch.app.model.GuideSetting;

/**
 * The spinner callback (see lib.app.core.net.OrderCallback) of the guide settings request: it
 * takes the GuideSettingBean that WatchAPI answers with and hands it on as a GuideSetting to
 * {@link #onSuccess(GuideSetting)}; the spinner is already closed then.
 */
public class OrderCallback<T extends GuideSetting> extends lib.app.core.net.OrderCallback<GuideSettingBean> {

    public OrderCallback(Activity activity) {
        super(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(GuideSettingBean bean) {
        super.onSuccess(bean);
        onSuccess((T) (bean == null ? null : new GuideSetting(bean)));
    }

    public void onSuccess(T setting) {
    }
}
