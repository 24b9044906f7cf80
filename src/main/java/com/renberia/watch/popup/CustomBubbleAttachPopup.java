/*
 * Bubble popup with an arrow, placed above an anchor view and centered on it, that shows
 * popup_custom_bubble_attach and reports its lifecycle through an optional OnPopupCallback. The
 * constructor stores the callback, configures XPopup and shows itself. onCreate then styles the
 * bubble and hands the popup to the callback so the caller can fill its views, and dismissal is
 * forwarded to the callback's onDismiss.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;

public class CustomBubbleAttachPopup extends BubbleAttachPopupView {
    private final OnPopupCallback mOnPopupCallback;

    public CustomBubbleAttachPopup(@NonNull Context context, View view, OnPopupCallback callback) {
        super(context);
        // Stored before show() because onCreate and the dismiss listener both read it; a null
        // callback is allowed and skips both notifications.
        mOnPopupCallback = callback;
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true); // 关闭后销毁弹窗
        builder.atView(view);
        builder.hasShadowBg(false); // 去掉半透明背景
        builder.popupPosition(PopupPosition.Top);
        builder.isCenterHorizontal(true);
        builder.setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                if (mOnPopupCallback != null) {
                    mOnPopupCallback.onDismiss();
                }
            }
        }).asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setBubbleBgColor(Color.WHITE);
        // Sizes are given in dp and converted to pixels for the current display density.
        setBubbleShadowSize(XPopupUtils.dp2px(getContext(), 2));
        setBubbleShadowColor(Color.parseColor("#F0F0F0"));
        setBubbleRadius(XPopupUtils.dp2px(getContext(), 8));

        setArrowWidth(XPopupUtils.dp2px(getContext(), 6));
        setArrowRadius(XPopupUtils.dp2px(getContext(), 2));
        setArrowHeight(XPopupUtils.dp2px(getContext(), 4));

        // Called after the bubble styling so the callback receives a fully configured popup whose
        // layout views already exist.
        if (mOnPopupCallback != null) {
            mOnPopupCallback.onCreate(this);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_bubble_attach;
    }

    public interface OnPopupCallback {
        void onCreate(BasePopupView popupView);

        void onDismiss();
    }
}
