/*
 * Shares content to WeChat, WeChat Moments, QQ, QZone and Weibo through the Umeng share SDK. init
 * must run first, because it passes the app keys read from the manifest meta-data to the Umeng
 * platform config. The shareTo methods fetch the title, text, image and URL for a share key from
 * the backend, then build a web card on the UI thread and open the share screen. The static share
 * method does the same with content the caller supplies. Results reach an APICallback: success
 * carries the platform's name, failure has code "-1" and cancel has code "-2". The
 * shareMiniAppToWX overloads share a WeChat mini program card and report through Consumers
 * instead.
 */
package com.renberia.watch.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.LogUtils;
import com.renberia.watch.App;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.ShareBean;
import com.renberia.watch.utils.UserUtils;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private static ShareHelper shareHelper;

    public static String INVITE = "invite";
    public static String SHARE_ROLE = "shareRole";
    public static String SHARE_STORY = "shareStory";
    public static String SHARE_QUESTION = "shareQuestion";
    public static String SHARE_BROADCAST = "shareBroadcast";
    public static String SHARE_TEST = "shareTest";
    public static String SHARE_INTERACTIVE_BROADCAST = "shareInteractiveBroadcast";
    public static String SHARE_GIF_BROADCAST = "shareGifBroadcast";
    // 小程序ID
    public static final String MINI_APP_ID = "YOUR_MINI_APP_ID";

    /**
     * The first shareMiniAppToWX overload appends a query: type "story" and user id 42 give
     * "/pages/index/index?type=story&sharerUId=42".
     */
    private static final String MINI_APP_PATH = "/pages/index/index";

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ShareHelper getInstance() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        return shareHelper;
    }

    /**
     * Both platforms are given the same FileProvider authority for sharing files.
     */
    public void init(Context context) {
        Tencent.setIsPermissionGranted(true);
        PlatformConfig.setWeixin(getMetaDataInApp(context, "umWxKey"), getMetaDataInApp(context, "umWxSecret"));
        PlatformConfig.setWXFileProvider("com.renberia.childphone.fileprovider");
        PlatformConfig.setQQZone(getMetaDataInApp(context, "umQQKey"), getMetaDataInApp(context, "umQQSecret"));
        PlatformConfig.setQQFileProvider("com.renberia.childphone.fileprovider");
        LogUtils.i(TAG, "分享初始化");
    }

    /**
     * The five shareTo methods differ only in the platform they pass to startShareAction.
     */
    public void shareToWx(Activity context, String shareKey, APICallback<String> callback) {
        startShareAction(context, shareKey, SHARE_MEDIA.WEIXIN, callback);
    }

    public void shareToWxCircle(Activity context, String shareKey, APICallback<String> callback) {
        startShareAction(context, shareKey, SHARE_MEDIA.WEIXIN_CIRCLE, callback);
    }

    public void shareToQQ(Activity context, String shareKey, APICallback<String> callback) {
        startShareAction(context, shareKey, SHARE_MEDIA.QQ, callback);
    }

    public void shareToQQZone(Activity context, String shareKey, APICallback<String> callback) {
        startShareAction(context, shareKey, SHARE_MEDIA.QZONE, callback);
    }

    public void shareToSina(Activity context, String shareKey, APICallback<String> callback) {
        startShareAction(context, shareKey, SHARE_MEDIA.SINA, callback);
    }

    /**
     * Building the card inside runOnUiThread keeps the UI work on the main thread, whichever
     * thread delivers the backend response.
     */
    private void startShareAction(Activity context, String shareKey, SHARE_MEDIA share_media, APICallback<String> callback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShareApp(shareKey, new APICallback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean appShareConfig) {
                LogUtils.i(TAG, "appShareConfig = " + appShareConfig);
                // A null config returns here without notice, and a failed request only logs and
                // shows a toast in onError below; in neither case is callback called.
                if (appShareConfig == null) {
                    return;
                }
                String shareTitle = appShareConfig.getShareTitle();
                String shareContent = appShareConfig.getShareContent();
                String shareImg = appShareConfig.getShareImg();
                String shareUrl = appShareConfig.getShareUrl();
                context.runOnUiThread(() -> {
                    UMWeb web = new UMWeb(shareUrl);
                    web.setTitle(shareTitle);
                    web.setDescription(shareContent);
                    web.setThumb(new UMImage(context, shareImg));
                    new ShareAction(context)
                            .withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    // Success and cancel are delivered through runOnUiThread,
                                    // while onError below calls callback on whichever thread the
                                    // share SDK uses.
                                    context.runOnUiThread(() -> callback.onSuccess(share_media.toString()));
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    String userMessage = throwable.getMessage();
                                    if (userMessage != null) {
                                        // Only the part after the first "错误信息：" marker is
                                        // reported: "A错误信息：B" reports "B". A null message or one
                                        // without the marker is reported as is.
                                        String[] split = userMessage.split("错误信息：");
                                        for (int i = 0; i < split.length; i++) {
                                            if (i == 1) {
                                                LogUtils.i("split = " + split[i]);
                                                callback.onError(new ErrorInfo(split[i], "-1", null, null));
                                            }
                                        }
                                    }
                                    // Exactly one error is reported, because this branch runs only
                                    // when the loop found no second piece. A message that ends
                                    // with the marker splits to a single piece, since trailing
                                    // empty strings are dropped, so the whole message is reported.
                                    // A null message falls back to the throwable's toString.
                                    if (userMessage == null || userMessage.split("错误信息：").length < 2) {
                                        callback.onError(new ErrorInfo(userMessage != null ? userMessage : String.valueOf(throwable), "-1", null, null));
                                    }
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    context.runOnUiThread(() -> callback.onError(new ErrorInfo("取消分享", "-2", null, null)));
                                }
                            }).share();
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                LogUtils.e(TAG, error.getInfo());
                App.showToast(error.getInfo());
            }
        });
    }

    /**
     * Uses the same share flow and callback codes as startShareAction, without a backend request.
     * It posts to the UI thread itself, so it can be called from any thread.
     */
    public static void share(Activity context, String shareTitle, String shareContent, String shareImg, String shareUrl,
                             SHARE_MEDIA share_media, APICallback<String> callback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setDescription(shareContent);
                web.setThumb(new UMImage(context, shareImg));
                new ShareAction(context)
                        .withMedia(web)
                        .setPlatform(share_media)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                context.runOnUiThread(() -> callback.onSuccess(share_media.toString()));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                String userMessage = throwable.getMessage();
                                if (userMessage != null) {
                                    String[] split = userMessage.split("错误信息：");
                                    for (int i = 0; i < split.length; i++) {
                                        if (i == 1) {
                                            LogUtils.i("split = " + split[i]);
                                            callback.onError(new ErrorInfo(split[i], "-1", null, null));
                                        }
                                    }
                                }
                                if (userMessage == null || userMessage.split("错误信息：").length < 2) {
                                    callback.onError(new ErrorInfo(userMessage != null ? userMessage : String.valueOf(throwable), "-1", null, null));
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                context.runOnUiThread(() -> callback.onError(new ErrorInfo("取消分享", "-2", null, null)));
                            }
                        }).share();
            }
        });
    }

    /**
     * Builds the thumbnail from shareImg and a path that carries the type and the current user's
     * id, and passes MINI_APP_ID as the mini program user name.
     */
    public static void shareMiniAppToWX(Context context, String type, String shareUrl, String shareImg, String title,
                                        String description, Consumer<Boolean> onSuccess, Consumer<String> onError) {
        UMImage image = new UMImage(context, shareImg);
        String path = MINI_APP_PATH + "?type=" + type + "&sharerUId=" + UserUtils.getUserID();
        shareMiniAppToWX(context, shareUrl, image, title, description, path,
                MINI_APP_ID, onSuccess, onError);
    }

    /**
     * Releases the Umeng share API instance obtained for this context.
     */
    public void release(Context context) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.release();
    }

    /**
     * context must be an Activity, because it is cast for ShareAction. onSuccess receives true on
     * start and again on result, and false on error or cancel, so one share can report true and
     * then false. Either consumer may be null.
     */
    public static void shareMiniAppToWX(Context context, String webURL, UMImage media, String title,
                                        String description, String path, String userName, Consumer<Boolean> onSuccess,
                                        Consumer<String> onError) {
        UMMin umMin = new UMMin(webURL);
        // 标题
        umMin.setTitle(title);
        // 缩略图
        umMin.setThumb(media);
        // 描述
        umMin.setDescription(description);
        umMin.setPath(path);
        umMin.setUserName(userName);
        new ShareAction((Activity) context)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (onSuccess != null) onSuccess.accept(true);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        if (onSuccess != null) onSuccess.accept(true);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        LogUtils.i(TAG, "throwable:" + throwable.getMessage());
                        if (onSuccess != null) onSuccess.accept(false);
                        if (onError != null) onError.accept(throwable.getMessage());
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        if (onSuccess != null) onSuccess.accept(false);
                    }
                }).share();
    }

    /**
     * String.valueOf turns a numeric meta-data value into its digits and a missing key into the
     * text "null". Only NameNotFoundException returns the empty default.
     */
    private String getMetaDataInApp(Context context, String key) {
        String str = "";
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            str = String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }
}
