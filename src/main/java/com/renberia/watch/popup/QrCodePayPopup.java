/*
 * Full-width centered dialog showing an order title and price, with two QR code slots for payment
 * links. Only setWeiChatUrl and setAliPayUrl draw the QR images, using the image views bound in
 * onCreate, so callers must call them after the popup has been created. Back press reports false
 * without closing. The close icon reports true, then dismisses.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.bean.PayBean;
import com.renberia.watch.utils.QrCodeUtils;

public class QrCodePayPopup extends CenterPopupView {
    private final PayBean mPayBean;

    private String mAliPayUrl;
    private String mWeiChatUrl;
    private Consumer<Boolean> mCallback;
    private ImageView ivWeChat;
    private ImageView ivAliPay;
    private BasePopupView basePopupView;



    public QrCodePayPopup(@NonNull Context context, String aliPayUrl, String weiChatUrl, PayBean payBean, Consumer<Boolean> callback) {
        super(context);

        this.mAliPayUrl = aliPayUrl;
        this.mWeiChatUrl = weiChatUrl;
        this.mPayBean = payBean;
        this.mCallback = callback;


        basePopupView = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(@NonNull BasePopupView popupView) {
                        // The back press is consumed, so the dialog stays open after reporting
                        // false.
                        if (mCallback != null) {
                            mCallback.accept(false);
                        }
                        return true;
                    }
                })
                .asCustom(this);
        basePopupView.show();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivWeChat = findViewById(R.id.ivWeChat);
        ivAliPay = findViewById(R.id.ivAliPay);
        TextView tvOrderInfo = findViewById(R.id.tvOrderInfo);
        TextView tvPrice = findViewById(R.id.tvPrice);
        View ivClose = findViewById(R.id.ivClose);
        tvOrderInfo.setText("商品："+mPayBean.getTitle());
        // The price is shown exactly as the bean returns it, after a currency sign, with no
        // formatting.
        tvPrice.setText("￥"+mPayBean.getPrice());
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(true);
                }
                dismiss();
            }
        });


    }

    /**
     * Replaces the stored link and redraws the first QR slot; an empty link leaves any earlier
     * image in place.
     */
    public void setWeiChatUrl(String weiChatUrl) {
        this.mWeiChatUrl = weiChatUrl;
        ivWeChat.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the posted task runs, so if two calls are queued, both
                // draw the latest link.
                if (ivWeChat.getWidth() > 0 && !TextUtils.isEmpty(mWeiChatUrl)) {
                    ivWeChat.setImageBitmap(QrCodeUtils.createQRCode(mWeiChatUrl, ivWeChat.getWidth()));
                }
            }
        });
    }


    public void setAliPayUrl(String aliPayUrl) {
        this.mAliPayUrl = aliPayUrl;
        ivAliPay.post(new Runnable() {
            @Override
            public void run() {
                // Same checks as the other slot: a zero width (view not yet laid out) or an empty
                // link skips drawing.
                if (ivAliPay.getWidth() > 0 && !TextUtils.isEmpty(mAliPayUrl)) {
                    ivAliPay.setImageBitmap(QrCodeUtils.createQRCode(mAliPayUrl, ivAliPay.getWidth()));
                }
            }
        });

    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_qrcode_pay;
    }

}
