/*
 * Popup attached horizontally beside a given anchor view that shows the popup_custom_attach
 * layout; the constructor configures and shows it at once, with no dimmed background, and destroys
 * it on dismiss.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.renberia.watch.R;

public class CustomAttachPopup extends HorizontalAttachPopupView {

    public CustomAttachPopup(@NonNull Context context, View view) {
        super(context);
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true); // 关闭后销毁弹窗
        builder.atView(view);
        builder.hasShadowBg(false); // 去掉半透明背景

        // show() is called last so that every builder option set above applies to this popup.
        builder.asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvText = (TextView) findViewById(R.id.tvText);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_attach;
    }
}
