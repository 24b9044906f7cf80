/*
 * Shows a small menu attached beside a given view with two entries and reports the choice through
 * a Consumer: vReset sends true and vWorkInfo sends false. The constructor shows the popup right
 * away, offset 20 dp vertically and 10 dp horizontally from the anchor, with no dimmed background,
 * and destroys it on dismiss.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.renberia.watch.R;
import com.renberia.watch.utils.DensityUtil;

public class ChatMorePopup extends HorizontalAttachPopupView {
    private final Consumer<Boolean> mConsumer;

    public ChatMorePopup(@NonNull Context context, View view, Consumer<Boolean> consumer) {
        super(context);
        mConsumer = consumer;
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true);
        builder.offsetY(DensityUtil.dpToPx(20));
        builder.offsetX(DensityUtil.dpToPx(10));
        builder.atView(view);
        builder.hasShadowBg(false);
        builder.asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        View vReset = findViewById(R.id.vReset);
        View vWorkInfo = findViewById(R.id.vWorkInfo);
        vReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null consumer, the entries do nothing, not even close the menu. Otherwise
                // the menu is dismissed before the choice is delivered.
                if (mConsumer != null) {
                    dismiss();
                    mConsumer.accept(true);
                }
            }
        });
        vWorkInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConsumer != null) {
                    dismiss();
                    mConsumer.accept(false);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_chat_more;
    }

}
