/*
 * A centered confirmation dialog that shows a message with cancel and confirm buttons, reports the
 * choice to an optional callback as false or true, then closes itself. The constructor stores the
 * texts and shows the popup through XPopup. onCreate later reads those fields to fill the layout's
 * views.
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

public class DefaultImgPopup extends CenterPopupView {
    private final String mContent;
    private final String mCancel;
    private final String mEnter;
    private final Consumer<Boolean> mCallback;

    public DefaultImgPopup(Context context, String content, String cancel, String enter,
                           Consumer<Boolean> callback) {
        super(context);
        mContent = content;
        mCallback = callback;
        mCancel = cancel;
        mEnter = enter;
        // 构造时直接显示弹窗
        new XPopup.Builder(context).asCustom(this).show();
    }

    public DefaultImgPopup(Context context, String content, Consumer<Boolean> callback) {
        // Uses fixed Chinese labels for the cancel and confirm buttons.
        this(context, content, "取消", "确定", callback);
    }

    @Override
    protected int getImplLayoutId() {
        // This layout must contain tvContent, tvCancel and tvEnter, because onCreate looks up
        // those ids.
        return R.layout.popup_default_img;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvContent = findViewById(R.id.tvContent);
        TextView tvCancel = findViewById(R.id.tvCancel);
        TextView tvEnter = findViewById(R.id.tvEnter);

        // A null or empty label leaves the button text from the layout unchanged.
        if (!TextUtils.isEmpty(mCancel)) {
            tvCancel.setText(mCancel);
        }
        if (!TextUtils.isEmpty(mEnter)) {
            tvEnter.setText(mEnter);
        }

        tvContent.setText(mContent);
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, and the popup still dismisses.
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        tvEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(true);
                }
                dismiss();
            }
        });
    }
}
