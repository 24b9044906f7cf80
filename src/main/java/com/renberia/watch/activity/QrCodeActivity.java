/*
 * Displays a title and a QR code built from a URL passed in the intent extras, with a fixed
 * description. Callers supply both values under QRCODE_URL and QRCODE_TITLE. A missing or empty
 * URL leaves the code and the agreement view hidden.
 */
package com.renberia.watch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseActivity;
import com.renberia.watch.utils.AnimationUtils;
import com.renberia.watch.utils.QrCodeUtils;

/**
 * 扫码二维码
 */
public class QrCodeActivity extends BaseActivity {
    /**
     * Callers put plain strings under these keys; they are read back with getSerializable and cast
     * to String.
     */
    public final static String QRCODE_URL = "QRCODE_URL";
    public final static String QRCODE_TITLE = "QRCODE_TITLE";
    @AutoFindViewId(id = R.id.ivQrCode)
    private ImageView ivQrCode;
    @AutoFindViewId(id = R.id.tvDescription)
    private TextView tvDescription;
    @AutoFindViewId(id = R.id.tvTitle)
    private TextView tvTitle;
    @AutoFindViewId(id = R.id.vAgreement)
    private View vAgreement;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_code_agreement;
    }


    @Override
    public void onSupportCreate(Bundle savedInstanceState) {
        super.onSupportCreate(savedInstanceState);
        //获取数据
        Bundle extras = getIntent().getExtras();
        // The intent must have extras. An absent key yields null, which blanks the title or skips
        // the QR code.
        String qrCodeUrl = (String) extras.getSerializable(QRCODE_URL);
        String qrCodeTitle = (String) extras.getSerializable(QRCODE_TITLE);
        //设置值
        if (!TextUtils.isEmpty(qrCodeTitle)) {
            tvTitle.setText(qrCodeTitle);
        } else {
            tvTitle.setText("");
        }
        tvDescription.setText("扫码参加活动");
        // The agreement view fades in only when there is a URL to encode.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            AnimationUtils.fadeIn(vAgreement);
            // Posted so the image view has been measured, and the bitmap is generated at its
            // width.
            ivQrCode.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = QrCodeUtils.createQRCode(qrCodeUrl, ivQrCode.getWidth());
                    ivQrCode.setImageBitmap(bitmap);
                }
            });
        }
    }
}
