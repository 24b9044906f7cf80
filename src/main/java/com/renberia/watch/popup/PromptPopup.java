/*
 * Centered dialog with a title, an optional content line and a close control. It calls the
 * callback with true only when the content line is tapped.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.renberia.watch.R;

public class PromptPopup extends CenterPopupView {
    private final String mTitle;
    private final String mContent;
    private final Consumer<Boolean> mCallback;

    public PromptPopup(@NonNull Context context, String title, String content, Consumer<Boolean> callback) {
        super(context);

        this.mTitle = title;
        this.mContent = content;
        this.mCallback = callback;

        new XPopup.Builder(context)
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTip = findViewById(R.id.tvContent);
        TextView tvText = findViewById(R.id.tvText);
        TextView tvEnter = findViewById(R.id.tvClose);

        tvText.setText(mTitle);
        // A null or empty content hides the line, and with it the only control that triggers the
        // callback.
        if(TextUtils.isEmpty(mContent)) {
            tvTip.setVisibility(View.GONE);
        }else {
            tvTip.setVisibility(View.VISIBLE);
        }
        tvTip.setText(mContent);

        // The content text view acts as the confirm action: it reports true, then dismisses.
        tvTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.accept(true);
                }
                dismiss();
            }
        });

        // The view bound from the close id dismisses without calling the callback, so the caller
        // hears nothing on this path.
        tvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_join_class;
    }

}
