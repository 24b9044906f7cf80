/*
 * Shows a payment QR code in a popup that the back key cannot close, then polls the order service
 * until the payment settles. For chat messages with response type 100091, onCreate turns each
 * skill-price entry into a PayBean in mList, and getOrderSkill creates one order per bean in turn,
 * taking beans from the front of mList and collecting the returned ids. When mList is empty, the
 * ids are joined with commas and passed to getPayWebUrl, which draws the returned URL as a QR
 * bitmap and then starts polling and background audio. defaultPayConfirm then cycles confirmation
 * requests across all order ids, using mConfirmIdList, until a mark of 0 or 1 closes the popup
 * through mCallback.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.storyapi.order.OrderAPI;
import com.dravavio.storyapi.order.OrderConfirm;
import com.dravavio.tool.utils.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.chat.ChatMsgBean;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.helper.MediaPlayerHelper;
import com.renberia.watch.helper.PaySettingHelper;
import com.renberia.watch.utils.QrCodeUtils;

import java.util.ArrayList;
import java.util.Map;

public class QrCodeWebPopup extends CenterPopupView {
    private ImageView ivCode;
    /**
     * Shared by the dismiss callback and the close button, so audio started by playAudioUrl is
     * stopped and released on both exit paths.
     */
    private final MediaPlayerHelper mMediaPlayerHelper = new MediaPlayerHelper();
    private final Consumer<Boolean> mCallback;
    private final ChatMsgBean mChatMsgBean;
    /**
     * Price options still waiting for an order. Each bean is removed once its order is created, so
     * the list is empty when every order exists.
     */
    private final ArrayList<PayBean> mList = new ArrayList<>();
    /**
     * Order ids in creation order, with no duplicates. The first id is polled first, and the list
     * size divides the polling interval.
     */
    private final ArrayList<String> mOrderIdList = new ArrayList<>();
    /**
     * Ids already polled in the current round. The list is cleared once it is as long as
     * mOrderIdList, so the next round starts over.
     */
    private final ArrayList<String> mConfirmIdList = new ArrayList<>();

    public QrCodeWebPopup(Context context, ChatMsgBean chatMsgBean,
                          Consumer<Boolean> callback) {
        super(context);
        mCallback = callback;
        mChatMsgBean = chatMsgBean;
        // The popup shows itself from the constructor, so creating an instance is enough to
        // display it. Touches outside it are ignored.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                        // Every dismissal stops and releases the player, including a dismissal
                        // started by a payment result.
                        mMediaPlayerHelper.pause();
                        mMediaPlayerHelper.destroy();
                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Returning true consumes the back press, so only the close button or a
                        // confirmation result can close this popup.
                        return true;
                    }
                })
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View ivClose = findViewById(R.id.ivClose);
        ivCode = findViewById(R.id.ivCode);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing by hand reports false, the same value that mark 0 reports.
                mMediaPlayerHelper.pause();
                mMediaPlayerHelper.destroy();
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        // Only this response type creates orders. For any other type the QR image stays empty and
        // no polling starts.
        if (mChatMsgBean.getResponseType() == 100091) {
            Map<String, String> prices = mChatMsgBean.getSkillPrice();
            for (Map.Entry<String, String> entry : prices.entrySet()) {
                PayBean payBean = new PayBean();
                // Each map key becomes the bean's min and each value its price. The map's
                // iteration order decides which order is created first.
                payBean.setMin(String.valueOf(entry.getKey()));
                payBean.setPrice(String.valueOf(entry.getValue()));
                mList.add(payBean);
            }
            // An empty price map means no order request is made.
            if (!mList.isEmpty()) {
                PayBean payBean = mList.get(0);
                getOrderSkill(mChatMsgBean, payBean);
            }
        }
    }

    /**
     * Creates an order for one bean, then calls itself on the new head of mList, so the requests
     * run one after another. Example with two prices: the first success removes bean A, the next
     * call handles bean B, and that success leaves mList empty and moves on to the payment URL.
     */
    private void getOrderSkill(ChatMsgBean chatMsgBean, PayBean payBean) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .createOrder(chatMsgBean.getSkillId(), chatMsgBean.getSkillTypeId(),
                payBean.getMin(), new APICallback<String>() {
                    @Override
                    public void onSuccess(String orderId) {
                        // A duplicate id is stored once, so it appears once in the joined string
                        // and counts once in the poll divisor.
                        if (!mOrderIdList.contains(orderId)) {
                            mOrderIdList.add(orderId);
                        }
                        payBean.setOrderID(orderId);
                        // Removing the bean that just succeeded is what moves the chain forward.
                        // Without it, the same bean would be ordered again and again.
                        mList.remove(payBean);
                        if (!mList.isEmpty()) {
                            PayBean payBean1 = mList.get(0);
                            getOrderSkill(chatMsgBean, payBean1);
                        } else {
                            // Joins the ids with no trailing comma: for example, ids a, b and c
                            // give "a,b,c".
                            StringBuilder orderID = new StringBuilder();
                            for (int i = 0; i < mOrderIdList.size(); i++) {
                                String s = mOrderIdList.get(i);
                                if (i == (mOrderIdList.size() - 1)) {
                                    orderID.append(s);
                                } else {
                                    orderID.append(s).append(",");
                                }
                            }
                            getPayWebUrl(orderID.toString());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    /**
     * Requests the web payment link for the comma-joined order ids, then renders it as a QR code
     * sized to the image view.
     */
    private void getPayWebUrl(String orderID) {
        QiWuService.getInstance().getRequestAPI(WatchAPI.class)
                .queryPayWeb(orderID, null, new APICallback<String>() {
                    @Override
                    public void onSuccess(String codeUrl) {
                        // Posting to the view runs the work on the UI thread after a layout pass,
                        // when the view has a width to size the bitmap.
                        ivCode.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty URL or an unmeasured view returns early, and in that
                                // case neither polling nor audio starts.
                                if (TextUtils.isEmpty(codeUrl)
                                        || ivCode == null
                                        || ivCode.getWidth() <= 0) {
                                    return;
                                }
                                ivCode.setImageBitmap(QrCodeUtils.createQRCode(codeUrl,
                                        ivCode.getWidth()));
                                // Polling starts with the first order id, and later rounds move
                                // through the rest.
                                getPayConfirm(mOrderIdList.get(0));
                                String audio_url = PaySettingHelper.INSTANCE.getBgm();
                                if (!TextUtils.isEmpty(audio_url)) {
                                    playAudioUrl(audio_url);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
    }

    private void getPayConfirm(String orderID) {
        defaultPayConfirm(orderID);
    }

    /**
     * Asks the service whether an order is paid and acts on the mark. Mark 0 reports false, mark 1
     * reports true, and both close the popup; mark 2 schedules the next poll. Each step checks
     * isDismiss, so polling stops once the popup is gone.
     */
    private void defaultPayConfirm(String orderId) {
        QiWuService.getInstance().getRequestAPI(OrderAPI.class)
                .confirmPay(orderId, new APICallback<OrderConfirm>() {
                    @Override
                    public void onSuccess(OrderConfirm orderConfirm) {
                        if (isDismiss()) {
                            return;
                        }
                        // Any other mark value does nothing, so polling stops and the popup stays
                        // open.
                        switch (orderConfirm.getMark()) {
                            case 0:
                                ivCode.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCallback != null) {
                                            // Dismissal and the report happen only when mCallback
                                            // is set. Without a callback the popup stays open.
                                            dismiss();
                                            mCallback.accept(false);
                                        }
                                    }
                                });
                                break;
                            case 1:// 支付成功
                                ivCode.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCallback != null) {
                                            dismiss();
                                            mCallback.accept(true);
                                        }
                                    }
                                });
                                break;
                            case 2:// 等待支付
                                // Spreads a 6000 ms cycle across the orders with integer division,
                                // so each id is checked about every six seconds. For example,
                                // three orders give a 2000 ms gap between polls.
                                long delSecond = 6000 / mOrderIdList.size();
                                if (!isDismiss()) {
                                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isDismiss()) {
                                                // When every id has been polled this round, the list
                                                // is cleared, so the loop below starts again from
                                                // the first id.
                                                if (mConfirmIdList.size() == mOrderIdList.size()) {
                                                    mConfirmIdList.clear();
                                                }
                                                // Picks the first id not yet polled this round,
                                                // records it and polls it, then returns so only one
                                                // request is in flight. The first poll from
                                                // getPayWebUrl is not recorded, so with ids a and b
                                                // the order is a, a, b, a, b and so on.
                                                for (int i = 0; i < mOrderIdList.size(); i++) {
                                                    String s = mOrderIdList.get(i);
                                                    if (!mConfirmIdList.contains(s)) {
                                                        mConfirmIdList.add(s);
                                                        defaultPayConfirm(s);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }, delSecond);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // A failed check retries the same id after the same per-order delay and
                        // does not move the round forward.
                        if (!isDismiss()) {
                            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isDismiss()) {
                                        defaultPayConfirm(orderId);
                                    }
                                }
                            }, 6000 / mOrderIdList.size());
                        }
                    }
                });
    }

    @Override
    protected int getMaxWidth() {
        // Lets the popup span the full app width instead of the library's default maximum.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_qrcode_web;
    }

    /**
     * Starts background audio on the UI thread. It is skipped if the popup has already been
     * dismissed, because only dismissal and the close button release the player.
     */
    private void playAudioUrl(String audioUrl) {
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                if (isDismiss()) {
                    return;
                }
                mMediaPlayerHelper.init(audioUrl,
                        new MediaPlayerHelper.CallBack() {
                            @Override
                            public void onCompletion() {

                            }
                        });
            }
        });
    }
}
