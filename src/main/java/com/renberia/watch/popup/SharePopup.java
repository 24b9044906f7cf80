/*
 * Bottom sheet that offers four share targets for a single work id, plus a close button. Three of
 * the targets hand the work id and the current activity to ShareHelper's shareToWx,
 * shareToWxCircle and shareToQQ, report the outcome as a toast, and dismiss straight after
 * starting the share. The class target first asks the server for the user's class info. If the
 * user has joined a class, it fetches the share card for the work, stores it locally as a chat
 * message through DBDao and pushes it to the class over the socket helper; otherwise it offers to
 * go and find a school. Creating the popup shows it at once.
 */
package com.renberia.watch.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.tool.json.JsonConverter;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.activity.NearbySchoolsActivity;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.ClassChatBean;
import com.renberia.watch.bean.ClassInfoBean;
import com.renberia.watch.bean.ClassSettingBean;
import com.renberia.watch.bean.ShareBean;
import com.renberia.watch.db.DBDao;
import com.renberia.watch.helper.ShareHelper;
import com.renberia.watch.helper.SocketIoHelper;
import com.renberia.watch.utils.UserUtils;

/**
 * 分享弹窗
 */
public class SharePopup extends BottomPopupView {

    private final String mWorkId;
    /**
     * Kept as a fallback for when getActivity() returns null; the click handlers cast it to
     * Activity, so the context passed in must be an Activity for that fallback.
     */
    private final Context mContext;

    public SharePopup(@NonNull Context context, String workId) {
        super(context);
        this.mContext = context;
        this.mWorkId = workId;
        new XPopup.Builder(context)
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View vWeChat = findViewById(R.id.vWeChat);
        View vMoments = findViewById(R.id.vMoments);
        View vQQ = findViewById(R.id.vQQ);
        View vClass = findViewById(R.id.vClass);
        View vClose = findViewById(R.id.ivClose);
        vClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vWeChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity from the popup base class is preferred, and the constructor's
                // context is used only when that is null.
                Activity activity = getActivity();
                if (activity == null) {
                    activity = (Activity) mContext;
                }
                ShareHelper.getInstance().shareToWx(activity, mWorkId, new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        App.showToast("分享成功");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
                // Dismissed right after the share call starts; the result toast comes through the
                // callback whenever it arrives.
                dismiss();
            }
        });
        vMoments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity == null) {
                    activity = (Activity) mContext;
                }
                // Same flow as the button above, routed to shareToWxCircle.
                ShareHelper.getInstance().shareToWxCircle(activity, mWorkId, new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        App.showToast("分享成功");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
                dismiss();
            }
        });
        vQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity == null) {
                    activity = (Activity) mContext;
                }
                // Same flow again, routed to shareToQQ.
                ShareHelper.getInstance().shareToQQ(activity, mWorkId, new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        App.showToast("分享成功");
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        App.showToast(errorInfo.getInfo());
                    }
                });
                dismiss();
            }
        });
        vClass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the class query succeeds; both branches below run inside
                // its callback.
                classInfo(new Consumer<ClassInfoBean>() {
                    @Override
                    public void accept(ClassInfoBean classInfoBean) {
                        //已经加入班级
                        if (classInfoBean.getHasJoinClass()) {
                            // Fetches the title, content and image for this work so that sendData
                            // can build the class card.
                            QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryShareApp(mWorkId, new APICallback<ShareBean>() {
                                @Override
                                public void onSuccess(ShareBean shareBean) {
                                    sendData(classInfoBean, shareBean);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    App.showToast(errorInfo.getInfo());
                                }
                            });
                        } else {
                            // Only a true answer from this dialog starts NearbySchoolsActivity;
                            // false just closes it.
                            new DefaultPopup(mContext, "请加入班级后，再分享班级哦~", "", "返回", "去加入", new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean) {
                                        //去搜索学校
                                        ActivityUtils.startActivity(NearbySchoolsActivity.class);
                                    }
                                }
                            });
                        }
                        // Runs as soon as the class query returns, so the popup is already
                        // dismissed before queryShareApp answers. A failed share lookup sends
                        // nothing and shows the error as a toast.
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds a chat message of type "1" and msgType "3" that carries the card, saves it to the
     * local database, then sends the same card as JSON to the joined class's id over the socket.
     * The local insert happens even when no socket helper is available, and in that case no send
     * and no success toast follow.
     */
    private void sendData(ClassInfoBean info, ShareBean bean) {
        ClassChatBean chatBean = new ClassChatBean();
        chatBean.setUserName(UserUtils.getNickname());
        chatBean.setType("1");
        chatBean.setMsgType("3");
        chatBean.setCardTitle(bean.getShareTitle());
        chatBean.setCardContent(bean.getShareContent());
        chatBean.setCardImage(bean.getShareImg());
        chatBean.setCardId(mWorkId);
        //数据插入
        DBDao.getInstance().insert(chatBean);
        //发送数据
        App.getInstance().initSocketIoHelper();
        // The result is still null-checked after initialisation, and a null skips the send, the
        // toast and the dismiss.
        SocketIoHelper ioHelper = App.getInstance().getSocketIoHelper();
        if (ioHelper != null) {
            // The socket payload is a GameWorksDTO copy of the card fields, serialised by
            // JsonConverter, not the ClassChatBean itself.
            ClassSettingBean.GameWorksDTO dto = new ClassSettingBean.GameWorksDTO();
            dto.setWork(chatBean.getCardTitle());
            dto.setImgUrl(chatBean.getCardImage());
            dto.setContent(chatBean.getCardContent());
            dto.setCardId(mWorkId);
            // sendData is only reached when getHasJoinClass() was true, and getJoinedClassInfo()
            // is dereferenced here without a check.
            ioHelper.sendUgcCardMessage(info.getJoinedClassInfo().getId(), JsonConverter.toJson(dto));
            // Posted through ThreadUtils.runOnUiThread so that the toast and dismiss touch views
            // on the main thread, whichever thread delivered the share lookup.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "分享班级成功", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            });
        }
    }

    /**
     * 查询用户班级信息
     */
    private void classInfo(Consumer<ClassInfoBean> callback) {
        // Only success reaches the callback. On error the message is shown as a toast and the
        // popup stays open.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryUserClassInfo(new APICallback<ClassInfoBean>() {
            @Override
            public void onSuccess(ClassInfoBean classInfoBean) {
                // With a null callback, a successful query does nothing.
                if (callback != null) {
                    callback.accept(classInfoBean);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                App.showToast(errorInfo.getInfo());
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }
}
