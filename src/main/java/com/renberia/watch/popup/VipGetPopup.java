package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.renberia.watch.R;

/**
 * Result of claiming the VIP gift. It shows itself on the main thread, so it may be created from a
 * request callback. Only its button closes it; after a success the consumer (may be null) then
 * gets true.
 */
public class VipGetPopup extends CenterPopupView {
    private final boolean isSuccess;
    private final Consumer<Boolean> mConsumer;

    public VipGetPopup(@NonNull final Context context, boolean isSuccess, Consumer<Boolean> consumer) {
        super(context);
        this.isSuccess = isSuccess;
        mConsumer = consumer;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .asCustom(VipGetPopup.this)
                        .show();
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvConfirm = findViewById(R.id.tvConfirm);
        if (isSuccess) {
            tvTitle.setText("领取成功");
            tvContent.setText("会员权益已发放到你的账号");
        } else {
            tvTitle.setText("领取失败");
            tvContent.setText("领取没有成功，请稍后再试");
        }
        tvConfirm.setText("确定");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mConsumer != null) {
                    mConsumer.accept(isSuccess);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_vip_get;
    }
}
