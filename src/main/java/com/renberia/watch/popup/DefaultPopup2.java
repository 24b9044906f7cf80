/*
 * Centered dialog with a close icon, a title, optional content, an always-shown text line and an
 * optional confirm label, which reports the outcome to a Consumer<Boolean>. It is built in view
 * mode and shows itself from the constructor, and onCreate fills the views. Confirm passes true,
 * while the close icon and the back key pass false, each before dismissing.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.renberia.watch.R;
import com.renberia.watch.helper.PayConfigHelper;

public class DefaultPopup2 extends CenterPopupView {
    private final Consumer<Boolean> mCallback;
    private final String mTitle;
    private final String mContent;
    private final String mText;
    private final String mEnter;

    public DefaultPopup2(Context context, String title, String content, String text, String enter, Consumer<Boolean> callback) {
        super(context);
        mTitle = title;
        mContent = content;
        mCallback = callback;
        mText = text;
        mEnter = enter;

        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    // Consuming the back key with true makes it behave like the close icon: false
                    // goes to the caller, then the popup closes.
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        if (mCallback != null) {
                            mCallback.accept(false);
                        }
                        dismiss();
                        return true;
                    }
                }).isViewMode(true).asCustom(this).show();
    }

    public DefaultPopup2(Context context, String title, String content, Consumer<Boolean> callback) {
        // The text line shows the customer service number from PayConfigHelper, or a fixed
        // fallback label when getCustomerService() returns null; the confirm label is fixed.
        this(context, title, content, PayConfigHelper.INSTANCE.getCustomerService() != null ? "客服电话：" + PayConfigHelper.INSTANCE.getCustomerService().getNumber() : "客服电话：400 000 0000", "确定", callback);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        TextView tvText = (TextView) findViewById(R.id.tvText);
        TextView tvEnter = (TextView) findViewById(R.id.tvEnter);
        View enterView = findViewById(R.id.vEnter);
        View ivClose = findViewById(R.id.ivClose);

        // mText is set without an emptiness check, unlike content and confirm, so its view stays
        // visible even when empty.
        tvText.setText(mText);
        if (!TextUtils.isEmpty(mEnter)) {
            tvEnter.setText(mEnter);
            tvEnter.setVisibility(VISIBLE);
        } else {
            tvEnter.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mContent)) {
            tvContent.setText(mContent);
            tvContent.setVisibility(VISIBLE);
        } else {
            tvContent.setVisibility(GONE);
        }
        tvTitle.setText(mTitle);

        // The close icon reports false just as the back key does, so both look the same to the
        // caller.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        // As in DefaultPopup, the listener is on the vEnter container, not on the tvEnter label.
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
        return R.layout.popup_default2;
    }


}
