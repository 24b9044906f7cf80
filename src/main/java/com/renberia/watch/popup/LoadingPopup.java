/*
 * Centered loading popup with the popup_loading layout over a light backdrop that ignores outside
 * touches.
 */
package com.renberia.watch.popup;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.renberia.watch.R;

/**
 * 数据加载Loading
 */
public class LoadingPopup extends CenterPopupView {
    public LoadingPopup(Context context) {
        super(context);
        XPopup.Builder builder = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack5));

        // Unlike the other popups, the constructor only binds the builder and does not call
        // show(), so the caller decides when to display it.
        builder.asCustom(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_loading;
    }
}
