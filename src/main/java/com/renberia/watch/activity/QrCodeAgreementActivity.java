/*
 * Fetches the agreement address from the watch API and shows it as a QR code. Once the call
 * succeeds, the "url" value read from the result fades in the agreement view. The address is then
 * drawn as a square bitmap sized to the image view's width. On failure, the server's message is
 * shown as a toast.
 */
package com.renberia.watch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.renberia.watch.App;
import com.renberia.watch.R;
import com.renberia.watch.api.WatchAPI;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.helper.DelayDialogCallbackHelper;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.QrCodeUtils;
import com.renberia.watch.utils.StringUtils;
import com.renberia.watch.utils.UmengUtils;

/**
 * 二维码协议
 */
public class QrCodeAgreementActivity extends BaseActivity {

    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        // Records the privacy-page view event each time the screen is created, before the request
        // starts.
        UmengUtils.onEvent("view_privacy_page");
        tvTitle.setText("协议及隐私政策");
        loadingData();
    }

    private void loadingData() {
        // DelayDialogCallbackHelper is given this activity, and each override calls super first so
        // the helper's own success and error handling runs before the page's.
        QiWuService.getInstance().getRequestAPI(WatchAPI.class).queryAgreementWeb(new DelayDialogCallbackHelper<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The result is handled through a post on the root view, so the view changes below
                // run on the main thread whatever thread delivered the callback.
                getRootView().post(() -> {
                    String url = StringUtils.getStringValue(result, "url");
                    // If the result has no url or an empty one, nothing is faded in and no code is
                    // drawn, so the page stays in its initial state.
                    if (!TextUtils.isEmpty(url)) {
                        AnimationUtils.fadeIn(vAgreement);
                        // Posted again so the width is read after layout; on an unmeasured view
                        // getWidth returns 0 and the bitmap would have no size.
                        ivQrCode.post(() -> {
                            Bitmap qr = QrCodeUtils.createQRCode(url, ivQrCode.getWidth());
                            ivQrCode.setImageBitmap(qr);
                        });
                    }
                });
            }

            @Override
            public void onError(ErrorInfo error) {
                super.onError(error);
                App.showToast(error.getInfo());
            }
        });
    }

    @AutoFindViewId(id = R.id.ivQrCode)
    private ImageView ivQrCode;
    @AutoFindViewId(id = R.id.vAgreement)
    private View vAgreement;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_agreement;
    }
}
