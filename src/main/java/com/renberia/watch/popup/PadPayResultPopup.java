/*
 * Full-width centered dialog that shows a payment success animation or a failure image, then
 * reports back through a Boolean consumer. Touching outside does nothing. Back press dismisses and
 * reports false, while the close icon dismisses and reports true, whichever result was shown.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.airbnb.lottie.LottieAnimationView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;

public class PadPayResultPopup extends CenterPopupView {
    private final boolean isPaySuccess;
    private final Consumer<Boolean> mCallback;
    private final Context mContext;


    public PadPayResultPopup(@NonNull Context context, boolean success, Consumer<Boolean> callback) {
        super(context);

        this.isPaySuccess = success;
        this.mContext = context;
        this.mCallback = callback;
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(@NonNull BasePopupView popupView) {
                        // The callback returns true to consume the back press, so the library's
                        // own back handling is skipped and the popup dismisses itself here.
                        dismiss();
                        if(mCallback != null) {
                            mCallback.accept(false);
                        }
                        return true;
                    }
                })
                .asCustom(this)
                .show();
    }




    @Override
    protected void onCreate() {
        super.onCreate();
        LottieAnimationView lavSuccess = findViewById(R.id.lavSuccess);
        ImageView ivFailed = findViewById(R.id.ivFailed);
        ImageView ivClose = findViewById(R.id.ivClose);
        TextView tvContent = findViewById(R.id.tvContent);
        // On success, a Lottie animation is loaded from the named asset and played. On failure,
        // the animation view is hidden and the static image is shown instead.
        if (isPaySuccess) {
            lavSuccess.setVisibility(View.VISIBLE);
            ivFailed.setVisibility(View.GONE);
            tvContent.setText("支付成功");
            lavSuccess.setAnimation("pad_pay_success.json");
            lavSuccess.playAnimation();
        }else {
            lavSuccess.setVisibility(View.GONE);
            ivFailed.setVisibility(View.VISIBLE);
            tvContent.setText("支付失败");
        }

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    // True here means the user closed the dialog, not that the payment succeeded;
                    // isPaySuccess is never passed to the callback.
                    mCallback.accept(true);
                }
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Lets the dialog span the full app width instead of the library's default maximum width.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_pad_pay_result;
    }

}
