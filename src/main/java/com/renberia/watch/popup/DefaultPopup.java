/*
 * Centered confirm dialog with a title, optional content and optional cancel and confirm labels,
 * which reports the user's choice to a Consumer<Boolean>. The constructor stores the texts and
 * shows itself at once, and onCreate fills the views when the layout is created. Confirm passes
 * true, while cancel and the back key pass false; each path calls the consumer before dismissing.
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

public class DefaultPopup extends CenterPopupView {
    private final Consumer<Boolean> mCallback;
    private final String mTitle;
    private final String mContent;
    private final String mCancel;
    private final String mEnter;

    public DefaultPopup(Context context, String title, String content, String cancel, String enter, Consumer<Boolean> callback) {
        super(context);
        mTitle = title;
        mContent = content;
        mCallback = callback;
        mCancel = cancel;
        mEnter = enter;

        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        if (mCallback != null) {
                            mCallback.accept(false);
                        }
                        dismiss();
                        return true;
                    }
                }).asCustom(this).show();
    }

    public DefaultPopup(Context context, String title, String content, Consumer<Boolean> callback) {
        // Supplies fixed default cancel and confirm labels, so both buttons are shown.
        this(context, title, content, "取消", "确定", callback);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
        TextView tvEnter = (TextView) findViewById(R.id.tvEnter);
        View enterView = findViewById(R.id.vEnter);

        // Each optional text hides its view when null or empty; for example, an empty cancel label
        // leaves only the confirm action visible.
        if (!TextUtils.isEmpty(mCancel)) {
            tvCancel.setText(mCancel);
            tvCancel.setVisibility(VISIBLE);
        } else {
            tvCancel.setVisibility(GONE);
        }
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
        // The title is set unconditionally, so a null title just yields an empty view.
        tvTitle.setText(mTitle);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        // The listener sits on the vEnter container rather than on tvEnter, so the whole area
        // responds even when the label is hidden.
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
        return R.layout.popup_default;
    }


}
