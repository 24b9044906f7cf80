/*
 * Centered dialog with an image layout, a content text and cancel and confirm controls, which
 * reports the choice to a Consumer<Boolean>: true for confirm, false for cancel, each before
 * dismissing. The constructor stores the texts and shows itself with default XPopup settings, so
 * no back-key handler reports to the callback.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.renberia.watch.R;

public class DefaultVipPopup extends CenterPopupView {
    private final Consumer<Boolean> mCallback;

    private final String mContent;
    private final String mCancel;
    private final String mEnter;

    public DefaultVipPopup(Context context, String content, String cancel, String enter, Consumer<Boolean> callback) {
        super(context);
        mContent = content;
        mCallback = callback;
        mCancel = cancel;
        mEnter = enter;
        new XPopup.Builder(context)
                .asCustom(this).show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        View enterView = findViewById(R.id.vEnter);
        TextView tvEnter = (TextView) findViewById(R.id.tvEnter);

        // Empty or null labels are not hidden here; the view keeps whatever text the layout
        // defines.
        if (!TextUtils.isEmpty(mCancel)) {
            tvCancel.setText(mCancel);
        }
        if (!TextUtils.isEmpty(mEnter)) {
            tvEnter.setText(mEnter);
        }

        // Content is set unconditionally, so null yields an empty view.
        tvContent.setText(mContent);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        // Confirm is bound to the vEnter container, while cancel is bound to the tvCancel label
        // itself.
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(true);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_default_img;
    }


}
