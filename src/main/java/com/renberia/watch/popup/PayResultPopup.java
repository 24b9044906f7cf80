/*
 * Centered dialog that shows a payment success or failure title and image, and reports true to the
 * caller when it closes. The confirm button sends the result itself and sets mResultSent, so the
 * dismiss callback adds nothing. Any other dismissal leaves the flag unset, and the dismiss
 * callback sends the result instead.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.renberia.watch.R;

public class PayResultPopup extends CenterPopupView {
    private final boolean isPaySuccess;
    private final Consumer<Boolean> mCallback;
    /**
     * Handle returned by asCustom, used by the confirm button to dismiss the shown popup.
     */
    private final BasePopupView mBasePopupView;
    private final XPopup.Builder mBuilder;
    private final Context mContext;
    /**
     * Set only when the confirm button has actually called the callback, so the confirm path and
     * the dismiss path do not both report.
     */
    private boolean mResultSent;


    public PayResultPopup(@NonNull Context context, boolean success, Consumer<Boolean> callback) {
        super(context);

        this.isPaySuccess = success;
        this.mContext = context;
        this.mCallback = callback;
        mBuilder = new XPopup.Builder(mContext);

        mBasePopupView = mBuilder.asCustom(PayResultPopup.this);
        mBasePopupView.show();

    }
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        ImageView ivImage = findViewById(R.id.ivImage);
        TextView tvEnter = findViewById(R.id.tvEnter);
        if (isPaySuccess) {
            tvTitle.setText("支付成功");
            ivImage.setImageResource(R.mipmap.img_vip_chenggong);
        }else {
            tvTitle.setText("支付失败");
            ivImage.setImageResource(R.mipmap.img_vip_shibai);
        }

        tvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mResultSent = true;
                    // Reports true even when the dialog displayed a failure.
                    mCallback.accept(true);
                }
                mBasePopupView.dismiss();
            }
        });

        // Reports true on dismiss unless the confirm button already did, using the builder stored at construction.
        mBuilder.setPopupCallback(new SimpleCallback(){
            @Override
            public void onDismiss(@NonNull BasePopupView popupView) {
                if (mCallback != null && !mResultSent) {
                    mCallback.accept(true);
                }
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pay_result;
    }

}
