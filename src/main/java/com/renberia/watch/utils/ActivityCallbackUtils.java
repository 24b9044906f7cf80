/*
 * Wraps activity-for-result flows and the login, binding, payment, region and chat navigation
 * behind static helpers that report through callbacks. start stores an ActivityCallback under a
 * random id and launches a transparent helper activity. The helper's delegate calls open to start
 * the real screen for a result; when that result arrives it finishes the helper, removes the entry
 * and passes the result to result. phoneBind, qrCodeLogin, openRegion and the non-H5 branch of
 * openPay are all built on start, and openBind picks among the binding flows by device-type
 * boolean resources. payVip queries an order before calling openPay, and startWorkCreateActivity
 * chains the UGC status check, a confirm popup, optional binding and payVip.
 */
package com.renberia.watch.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.dravavio.tool.utils.UtilsTransActivity;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.BindPhoneActivity;
import com.renberia.watch.activity.PadPaymentInfoActivity;
import com.renberia.watch.activity.UGCWorkCreateActivity;
import com.renberia.watch.activity.WorksInfoActivity;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.activity.chat.ImmersiveExperienceChatActivity;
import com.renberia.watch.activity.login.QrCodeLoginActivity;
import com.renberia.watch.activity.phone.PhonePaymentInfoActivity;
import com.renberia.watch.activity.region.RegionSelectActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.UGCStatusBean;
import com.renberia.watch.helper.PaySettingHelper;
import com.renberia.watch.helper.VipHelper;
import com.renberia.watch.popup.BindPhonePopup;
import com.renberia.watch.popup.DefaultPopup;
import com.renberia.watch.popup.QrCodeWebPopup;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ActivityCallbackUtils {
    /**
     * Holds each pending callback between start and its activity result, keyed by a random UUID
     * string; an entry is removed only when onActivityResult fires for its helper activity.
     */
    private static final Map<String, ActivityCallback> consumerMap = new HashMap<>();

    /**
     * 启动Activity
     */
    public static void start(ActivityCallback callback) {
        // A fresh UUID per call lets several flows be pending at once without their callbacks
        // overwriting each other in the map.
        final String id = UUID.randomUUID().toString();
        consumerMap.put(id, callback);
        // The delegate captures only the id, not the callback, and fetches the callback from the
        // map when each event arrives.
        UtilsTransActivity.start(new UtilsTransActivity.TransActivityDelegate() {
            @Override
            public void onCreated(UtilsTransActivity activity, Bundle savedInstanceState) {
                super.onCreated(activity, savedInstanceState);
                // Uses get rather than remove so the entry is still present when onActivityResult
                // later looks it up.
                ActivityCallback callback = consumerMap.get(id);
                if (callback != null) {
                    // open is expected to start the real screen for a result from this helper
                    // activity, so the result comes back through this delegate.
                    callback.open(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityResult(UtilsTransActivity activity, int requestCode, int resultCode, Intent data) {
                super.onActivityResult(activity, requestCode, resultCode, data);
                // The helper is finished before the callback runs, so any screen or popup the
                // callback opens appears over the caller rather than over the transparent
                // activity.
                activity.finish();
                // Remove consumes the entry, so a second result for the same id finds null and
                // returns. requestCode is not checked, and every launch in this class uses request
                // code 0.
                ActivityCallback callback = consumerMap.remove(id);
                if (callback == null) return;
                callback.result(data, resultCode);
            }
        });
    }


    /**
     * 手机机型，跳转到绑定页面
     * Pad机型，弹出绑定的弹窗
     * 其他机型，跳转到二维码登录页面
     */
    public static void openBind(Consumer<Boolean> callback) {
        // An empty audioUrl is passed when the caller has none; it is forwarded unchanged to the
        // phone-binding or QR-login screen.
        openBind("", callback);
    }

    /**
     * 手机机型，跳转到绑定页面
     * Pad机型，弹出绑定的弹窗
     * 其他机型，跳转到二维码登录页面
     */
    public static void openBind(String audioUrl, Consumer<Boolean> callback) {
        // isPhoneVersion is checked first, so if both device flags were true the phone flow would
        // win over the pad popup.
        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion)) {
            ActivityCallbackUtils.phoneBind(audioUrl, callback);
        } else if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
            // The popup is created here and handed the top activity. Only a true result is
            // forwarded, so on a pad the callback never receives false.
            new BindPhonePopup(ActivityUtils.getTopActivity(), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean) {
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }
                }
            });
        } else {
            // Devices that are neither phone nor pad log in by QR code, and the callback gets that
            // screen's true or false result.
            ActivityCallbackUtils.qrCodeLogin(audioUrl, callback);
        }
    }

    /**
     * H5支付时弹出二维码支付弹窗，否则按机型跳转到支付界面
     * 支付成功后刷新会员信息，未登录且未绑定手机时弹出绑定弹窗
     */
    public static void openPay(ChatMsgBean chatMsgBean, Consumer<Boolean> callback) {
        // The H5 flag selects a QR-code web popup in place of a native payment activity.
        if (PaySettingHelper.INSTANCE.isH5Payment()) {
            new QrCodeWebPopup(ActivityUtils.getTopActivity(), chatMsgBean, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    // With a null callback this branch returns before anything else, so neither
                    // the VIP refresh nor the bind popup happens. The activity branch below still
                    // refreshes in that case.
                    if (callback == null) return;
                    if (aBoolean) {
                        // The callback gets true only after the VIP query completes, whatever
                        // Boolean the query reports, so callers see refreshed membership data.
                        VipHelper.INSTANCE.queryVipInfo(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                callback.accept(true);
                            }
                        });
                        // The bind popup is shown at once, without waiting for the VIP query, and
                        // only for a user who is neither logged in nor marked as phone-bound on
                        // chatMsgBean.
                        if (!UserUtils.isLogin() && !chatMsgBean.isBindPhone()) {
                            new BindPhonePopup(ActivityUtils.getTopActivity(), null);
                        }
                    } else {
                        callback.accept(false);
                    }
                }
            });
        } else {
            ActivityCallbackUtils.start(new ActivityCallback() {
                @Override
                public void open(UtilsTransActivity activity, Bundle savedInstanceState) {
                    // On a pad the pad payment screen is launched; every other device gets the
                    // phone payment screen. Both receive chatMsgBean under the key "chatMsgBean".
                    if (ResourceUtils.getBoolean(R.bool.isPadVersion)) {
                        ActivityUtils.startActivityForResult(BundleUtil.newBuilder().putSerializable("chatMsgBean", chatMsgBean).build(), activity, PadPaymentInfoActivity.class, 0);
                    } else {
                        ActivityUtils.startActivityForResult(BundleUtil.newBuilder().putSerializable("chatMsgBean", chatMsgBean).build(), activity, PhonePaymentInfoActivity.class, 0);
                    }
                }

                @Override
                public void result(Intent data, int resultCode) {
                    // Only RESULT_OK counts as paid. Cancel or any other code reports false
                    // without refreshing VIP info.
                    if (resultCode == Activity.RESULT_OK) {
                        VipHelper.INSTANCE.queryVipInfo(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {

                                if (callback != null) {
                                    callback.accept(true);
                                }
                            }
                        });
                        // Same rule as the H5 branch: a bind popup with no callback appears when
                        // the user is not logged in and chatMsgBean is not marked as phone-bound.
                        if (!UserUtils.isLogin() && !chatMsgBean.isBindPhone()) {
                            new BindPhonePopup(ActivityUtils.getTopActivity(), null);
                        }
                    } else {
                        if (callback != null) {
                            callback.accept(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 查询订单信息，打开支付
     */
    public static void payVip(Consumer<Boolean> callback) {
        // Asks the server for the order before paying. A null body on success is treated like a
        // failure.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPay(new APICallback<ChatMsgBean>() {
            @Override
            public void onSuccess(ChatMsgBean chatMsgBean) {
                if (chatMsgBean == null) {
                    if (callback != null) {
                        callback.accept(false);
                    }
                } else {
                    // The page-view event is logged only when an order was returned, just before
                    // the payment UI opens.
                    UmengUtils.onEvent("view_page", UmengUtils.getMap("page_name", "VIP独立购买页"));
                    ActivityCallbackUtils.openPay(chatMsgBean, callback);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On error the callback hears false before the toast shows the server's error
                // text.
                if (callback != null) {
                    callback.accept(false);
                }
                App.showToast(errorInfo.getInfo());
            }
        });
    }



    /**
     * 查询订单信息，打开支付
     */
    public static void payVip(boolean isBindPhone,Consumer<Boolean> callback) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryPay(new APICallback<ChatMsgBean>() {
            @Override
            public void onSuccess(ChatMsgBean chatMsgBean) {
                if (chatMsgBean != null) {
                    // The flag is set before openPay reads it, so passing true suppresses the bind
                    // popup after a successful payment. For example, isBindPhone=true with a
                    // logged-out user shows no popup.
                    chatMsgBean.setBindPhone(isBindPhone);
                }
                if (chatMsgBean == null) {
                    if (callback != null) {
                        callback.accept(false);
                    }
                } else {
                    UmengUtils.onEvent("view_page", UmengUtils.getMap("page_name", "VIP独立购买页"));
                    ActivityCallbackUtils.openPay(chatMsgBean, callback);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (callback != null) {
                    callback.accept(false);
                }
                App.showToast(errorInfo.getInfo());
            }
        });
    }



    /**
     * 打开二维码登录界面
     */
    public static void qrCodeLogin(String audioUrl, Consumer<Boolean> callback) {
        ActivityCallbackUtils.start(new ActivityCallbackUtils.ActivityCallback() {
            @Override
            public void open(UtilsTransActivity activity, Bundle savedInstanceState) {
                // The audioUrl is passed as a serializable extra under "audioUrl"; the empty
                // string from openBind is passed too.
                ActivityUtils.startActivityForResult(BundleUtil.newBuilder().putSerializable("audioUrl", audioUrl).build(), activity, QrCodeLoginActivity.class, 0);
            }

            @Override
            public void result(Intent data, int resultCode) {
                // callback is called without a null check here, so callers of qrCodeLogin must
                // pass a non-null callback.
                if (resultCode == Activity.RESULT_OK) {
                    UmengUtils.onEvent("NAVIGATION_07_LOGIN_SUCESS");
                    callback.accept(true);
                } else {
                    callback.accept(false);
                }
            }
        });
    }


    /**
     * 还有创作次数时进入创作界面，否则引导成为会员
     */
    public static void startWorkCreateActivity() {

        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUGCStatus(new APICallback<UGCStatusBean>() {
            @Override
            public void onSuccess(UGCStatusBean ugcStatusBean) {
                // A positive remaining count opens the creation screen directly. Zero or a
                // negative count takes the upsell path.
                if (ugcStatusBean.getLeftCreationCount() > 0) {
                    ActivityUtils.startActivity(UGCWorkCreateActivity.class);
                } else {
                    //提示创作次数已经用完，然后引导付费
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The message is empty when getVipDuration() is above zero and a fixed
                            // membership hint otherwise. For example, a duration of 0 shows the
                            // hint text.
                            String info = "";
                            if (ugcStatusBean.getVipDuration() > 0) {
                                info = "";
                            } else {
                                info = "vip每个月可获得20次创作次数哦";
                            }
                            // The accept callback receives true for the "成为会员" button; any other
                            // result leaves the flow without further action.
                            new DefaultPopup(ActivityUtils.getTopActivity(), "您的创作次数已用完", info, "取消", "成为会员", new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // Only the phone build requires a logged-in user before
                                        // buying; pad and other builds go straight to payVip.
                                        if (ResourceUtils.getBoolean(R.bool.isPhoneVersion)){
                                            // A logged-out phone user sees the toast and is sent
                                            // through openBind, and payment starts only if binding
                                            // reports true.
                                            if(!UserUtils.isLogin()) {
                                                ThreadUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        App.showToast("为了您的账号安全，请绑定后购买");
                                                    }
                                                });

                                                ActivityCallbackUtils.openBind(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) {
                                                        if (aBoolean) {
                                                            // payVip is called with a null callback, so this
                                                            // flow ignores the payment outcome.
                                                            payVip(null);
                                                        }
                                                    }
                                                });
                                            }else{
                                                payVip(null);
                                            }
                                        }else{
                                            payVip(null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed status query only shows the error toast; neither the creation screen
                // nor the popup opens.
                App.showToast(errorInfo.getInfo());
            }
        });
    }



    /**
     * 手机版绑定时调转
     */
    public static void phoneBind(String audioUrl, Consumer<Boolean> callback) {
        ActivityCallbackUtils.start(new ActivityCallbackUtils.ActivityCallback() {
            @Override
            public void open(UtilsTransActivity activity, Bundle savedInstanceState) {
                // Launches the phone-binding screen for a result, passing audioUrl under
                // "audioUrl".
                ActivityUtils.startActivityForResult(BundleUtil.newBuilder().putSerializable("audioUrl", audioUrl).build(), activity, BindPhoneActivity.class, 0);
            }

            @Override
            public void result(Intent data, int resultCode) {
                // As in qrCodeLogin, callback is called without a null check, so it must be
                // non-null.
                if (resultCode == Activity.RESULT_OK) {
                    callback.accept(true);
                } else {
                    callback.accept(false);
                }
            }
        });
    }

    /**
     * 拉起跟IP聊天的界面
     *
     * @param workName     作品名
     * @param changeStatus 为true时先进入作品详情页面，否则直接进入对话界面
     */
    public static void startChatActivity(String workName, boolean changeStatus) {
        // true goes to the work details screen and false goes straight to the immersive chat; both
        // receive workName under "workName".
        if (changeStatus) {
            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", workName).build(), WorksInfoActivity.class);
        } else {
            ActivityUtils.startActivity(BundleUtil.newBuilder().putString("workName", workName).build(), ImmersiveExperienceChatActivity.class);
        }
    }

    /**
     * 拉起跟IP聊天的界面
     *
     * @param workName 作品名
     */
    public static void startChatActivity(String workName) {
        // The single-argument form always opens the work details screen first.
        ActivityCallbackUtils.startChatActivity(workName, true);
    }

    /**
     * 跳转到选择地区的界面，取消时返回空字符串
     */
    public static void openRegion(Consumer<String> callback) {
        ActivityCallbackUtils.start(new ActivityCallbackUtils.ActivityCallback() {
            @Override
            public void open(UtilsTransActivity activity, Bundle savedInstanceState) {
                // An empty bundle is passed, so the region screen starts with no extras.
                ActivityUtils.startActivityForResult(BundleUtil.newBuilder().build(), activity, RegionSelectActivity.class, 0);
            }

            @Override
            public void result(Intent data, int resultCode) {
                if (resultCode == Activity.RESULT_OK) {
                    // The area string is read from the "area" extra. getStringExtra gives null if
                    // that extra is absent, and the null is then passed to the callback.
                    String area = data.getStringExtra("area");
                    callback.accept(area);
                } else {
                    // Cancel or any other non-OK code yields an empty string, so callers must
                    // treat "" as no selection.
                    callback.accept("");
                }
            }
        });
    }

    /**
     * Activity回调接口
     */
    public interface ActivityCallback {

        /**
         * 启动Activity
         */
        void open(UtilsTransActivity activity, Bundle savedInstanceState);

        /**
         * 拿到ActivityResult结果
         *
         * @param data       数据
         * @param resultCode 结果码 {@link Activity#RESULT_OK}、{@link Activity#RESULT_CANCELED}
         */
        void result(Intent data, int resultCode);
    }

}
