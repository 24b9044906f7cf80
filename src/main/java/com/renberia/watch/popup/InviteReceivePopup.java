/*
 * Full-width centered popup over a dark backdrop that shows popup_invite_receive and shows itself
 * on construction; the invite image and the close icon both only dismiss it.
 */
package com.renberia.watch.popup;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;

public class InviteReceivePopup extends CenterPopupView {
    public InviteReceivePopup(Context context) {
        super(context);
        XPopup.Builder builder = new XPopup.Builder(context)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80));

        builder.asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.ivInviteReceive).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_invite_receive;
    }
}
