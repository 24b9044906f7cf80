/*
 * Full-width centered dialog that fetches an invite QR link from the service and draws it as a QR
 * bitmap. Back press and outside taps are both blocked, so the close icon is the only way to
 * leave. onCreate wires the close icon and then starts the request. When the request returns,
 * drawing is posted to the image view.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.bean.ActivityQrCodeBean;
import com.renberia.watch.utils.QrCodeUtils;

public class QrCodeFriendPopup extends CenterPopupView {
    public QrCodeFriendPopup(@NonNull Context context) {
        super(context);

        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(@NonNull BasePopupView popupView) {
                        // Returning true consumes the back press without dismissing.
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
        ImageView ivCode = findViewById(R.id.ivCode);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called from onCreate, so each creation of the popup sends a fresh request.
        invite(ivCode);
    }

    public void invite(ImageView ivQrCode) {
        QiWuService.getInstance()
                .getRequestAPI(WatchAPI.class)
                .queryActivityQrCode("INVITE", new APICallback<ActivityQrCodeBean>() {
                    @Override
                    public void onSuccess(ActivityQrCodeBean bean) {
                        // Posting runs the drawing on the view's UI thread after pending layout,
                        // when the width used to size the QR bitmap is known.
                        ivQrCode.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(bean.getQrCodeUrl())) {
                                    // Nothing is drawn if the link is empty, the view has no width
                                    // yet, or the popup was dismissed while the request was in
                                    // flight.
                                    if (ivQrCode.getWidth() > 0 && !isDismiss()) {
                                        Bitmap bitmap = QrCodeUtils.createQRCode(bean.getQrCodeUrl(), ivQrCode.getWidth());
                                        ivQrCode.setImageBitmap(bitmap);
                                    }
                                }

                            }
                        });


                    }

                    // Errors are ignored and the image stays empty.
                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_qrcode_friend;
    }

}
