// Stand-in for the Umeng share SDK (com.umeng.socialize), which no Maven registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Builds one share. This stand-in reaches no platform: share() reports onStart, then onError with
 * a message "分享失败，错误信息：未接入分享平台", both posted to the main thread as a real
 * share's asynchronous result would be. onResult and onCancel are never reported.
 */
public class ShareAction {
    private static final String TAG = "ShareAction";
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Log.i(TAG, "share " + media + " to " + platform + ": no share platform is available");
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onError(p, new Throwable("分享失败，错误信息：未接入分享平台"));
            }
        });
    }
}
