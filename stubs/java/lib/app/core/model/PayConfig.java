// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.model;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.renberia.watch.bean.DefaultPayBean;

/**
 * The pay page's settings: a long banner image and a voice prompt (an audio url), replayed when
 * playFlag is "1".
 */
public class PayConfig {
    private final String bannerUrl;
    private final String ttsText;
    private final String playFlag;

    public PayConfig(String bannerUrl, String ttsText, String playFlag) {
        this.bannerUrl = bannerUrl;
        this.ttsText = ttsText;
        this.playFlag = playFlag;
    }

    /**
     * In this app the pay page settings come from WatchAPI.queryDispatchHints as a DefaultPayBean:
     * its long image, audio and play mode are handed on to callback as a PayConfig (null stays null).
     */
    public static APICallback<DefaultPayBean> from(APICallback<PayConfig> callback) {
        return new APICallback<DefaultPayBean>() {
            @Override
            public void onSuccess(DefaultPayBean bean) {
                callback.onSuccess(bean == null ? null
                        : new PayConfig(bean.getMainUrl(), bean.getAudioUrl(), bean.getPlayMode()));
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        };
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTtsText() {
        return ttsText;
    }

    public String getPlayFlag() {
        return playFlag;
    }
}
