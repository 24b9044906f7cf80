/*
 * Shares the app to the watch's chat or moments feed, or with no scene set, using a title and a
 * thumbnail. The public entry points check that the activity is still alive and, for chat or
 * moments, that the watch supports that format. They then call share, which builds a message that
 * reopens MainActivity and loads the thumbnail. Sending happens in sendRequest once a thumbnail is
 * set, either at once from a bundled image or later from a Glide callback.
 */
package com.renberia.watch.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravavio.tool.utils.ToastUtils;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.main.MainActivity;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.UmengUtils;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.shareapi.share.shareobject.XTCAppExtendObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.sharescene.Moment;

public class XtcShareManager {
    /**
     * Public and mutable; passed as the key of every sendRequestToXTC call.
     */
    public String XTC_KEY = "YOUR_XTC_KEY";

    public final String TAG = XtcShareManager.class.getSimpleName();

    private final IXTCCallback mXtcCallback = new XTCCallbackImpl();

    private XtcShareManager() {
    }

    /**
     * Returns a new manager on each call, each with its own fields.
     */
    public static XtcShareManager newInstance() {
        return new XtcShareManager();
    }

    public void shareChat(BaseActivity activity, String title, String imgUrl) {
        if (activity != null && !activity.isFinishing()) {
            ShareMessageManager shareMessageManager =
                    new ShareMessageManager(activity);
            //判断给定的版本号是否开放了给定格式的分享
            boolean b = shareMessageManager.checkBaseVersion(1);
            // Version 1 is checked for chat and version 2 for moments; if the check fails, a toast
            // is shown and nothing is sent.
            if (!b) {
                ToastUtils.show("该型号手表暂时不支持分享到微聊");
                return;
            }
            share(true, false, activity, title, imgUrl);
        }
    }

    public void shareMoment(BaseActivity activity, String title, String imgUrl) {
        if (activity != null && !activity.isFinishing()) {
            ShareMessageManager shareMessageManager =
                    new ShareMessageManager(activity);
            //判断给定的版本号是否开放了给定格式的分享
            boolean b = shareMessageManager.checkBaseVersion(2);
            if (!b) {
                ToastUtils.show("该型号手表暂时不支持分享到好友圈");
                return;
            }
            share(false, true, activity, title, imgUrl);
        }
    }

    public void shareSelect(BaseActivity activity, String title, String imgUrl) {
        if (activity != null && !activity.isFinishing()) {
            UmengUtils.onEvent("SHARE");
            // No version check and no scene: both flags are false, so sendRequest leaves the scene
            // unset.
            share(false, false, activity, title, imgUrl);
        }
    }

    private void share(boolean isChat, boolean isMoment,
                       BaseActivity activity, String title, String imgUrl) {
        // 待分享的应用入口
        XTCAppExtendObject xtcAppExtendObject = new XTCAppExtendObject();//拉起内容的设置
        xtcAppExtendObject.setStartActivity(MainActivity.class.getName());
        // 创建XTCShareMessage对象
        final XTCShareMessage xtcShareMessage = new XTCShareMessage();
        xtcShareMessage.setShareObject(xtcAppExtendObject);
        // An empty or null title falls back to the fixed default description.
        if (!TextUtils.isEmpty(title)) {
            xtcShareMessage.setDescription(title);
        } else {
            xtcShareMessage.setDescription("晓悟故事");
        }
        String imageUrl = imgUrl;
        try {
            // An empty URL is thrown on purpose so that the catch below supplies the default
            // share_def thumbnail. The same catch also handles runtime exceptions raised while
            // starting the Glide load.
            if (TextUtils.isEmpty(imageUrl)) {
                throw new RuntimeException();
            }
            Glide.with(App.getInstance()).asBitmap().load(imageUrl)
                    .apply(new RequestOptions().override(320, 320)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    xtcShareMessage.setThumbImage(resource);
                    sendRequest(activity, xtcShareMessage, isChat, isMoment);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    xtcShareMessage.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
                    sendRequest(activity, xtcShareMessage, isChat, isMoment);
                }
            });
        } catch (RuntimeException exception) {
            exception.printStackTrace();
            xtcShareMessage.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_def));
            sendRequest(activity, xtcShareMessage, isChat, isMoment);
        }
    }

    private void sendRequest(BaseActivity activity, XTCShareMessage xtcShareMessage, boolean isChat, boolean isMoment) {
        // Checked again because the Glide callback may arrive after the activity has finished.
        if (activity != null && !activity.isFinishing()) {
            // 构建分享请求
            final SendMessageToXTC.Request request = new SendMessageToXTC.Request();
            request.setMessage(xtcShareMessage);
            // If both flags were true, Moment would replace Chat as the last scene set; the public
            // methods set at most one.
            if (isChat) {
                request.setScene(new Chat());//分享给微聊好友
            }
            if (isMoment) {
                request.setScene(new Moment());//分享到好友圈
            }
            request.setFlag(0);
            ShareMessageManager shareMessageManager =
                    new ShareMessageManager(activity);
            // 调用sendRequestToXTC发送分享应用请求
            shareMessageManager.sendRequestToXTC(request, XTC_KEY);
        }
    }
}
