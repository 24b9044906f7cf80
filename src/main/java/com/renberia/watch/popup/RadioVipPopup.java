/*
 * Shows a confirm dialog with a title, a message and one or two buttons, and reports the choice
 * through mCallback as a Boolean. The right button reports true. The left button and the back key
 * report false, and every path also dismisses the popup. When no cancel text is given, the left
 * button is hidden and the back key is the only way to decline.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;

public class RadioVipPopup extends CenterPopupView {
    private final Consumer<Boolean> mCallback;
    private final String mTitle;
    private final String mContent;
    private final String mCancel;
    private final String mEnter;

    public RadioVipPopup(Context context, String title, String content,
                         String cancel,String enter,Consumer<Boolean> callback) {
        super(context);
        mTitle = title;
        mContent = content;
        mCallback = callback;
        mCancel = cancel;
        mEnter = enter;
        // The popup shows itself from the constructor. Outside touches are ignored, and the
        // background is dimmed with the colorBlack80 colour.
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        // Back counts as a decline. Returning true stops the library from handling
                        // the press as well.
                        if (mCallback != null) {
                            mCallback.accept(false);
                        }
                        dismiss();
                        return true;
                    }
                })
                .dismissOnTouchOutside(false)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        View vLeft = findViewById(R.id.vLeft);
        TextView tvLeft = findViewById(R.id.tvLeft);
        View vRight = findViewById(R.id.vRight);
        TextView tvRight = findViewById(R.id.tvRight);

        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        tvRight.setText(mEnter);
        // Null or empty cancel text hides the whole left button view. Its listener is still
        // attached but cannot be clicked while the view is gone.
        if (TextUtils.isEmpty(mCancel)) {
            vLeft.setVisibility(View.GONE);
        } else {
            vLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(mCancel);
        }
        vLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is reported before dismiss is requested, in both button handlers.
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        vRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.accept(true);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_radio_vip;
    }
}
