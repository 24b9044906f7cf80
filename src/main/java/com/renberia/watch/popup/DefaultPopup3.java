/*
 * Centered dialog like DefaultPopup2 that switches between an editable field and a read-only phone
 * line, and reports confirm or close to a Consumer<Boolean>. The constructor stores the texts and
 * the mode flag and shows itself in view mode, and onCreate picks the mode and fills the views.
 * Confirm passes true, while close and back pass false, each before dismissing.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.renberia.watch.R;

public class DefaultPopup3 extends CenterPopupView {
    private final Consumer<Boolean> mCallback;
    private final String mTitle;
    private final String mContent;
    private final String mText;
    private final String mEnter;
    private final boolean isShowEdit;

    public DefaultPopup3(Context context, String title, String content, String text, String enter,Boolean isShowEdit, Consumer<Boolean> callback) {
        super(context);
        mTitle = title;
        mContent = content;
        mCallback = callback;
        mText = text;
        mEnter = enter;
        // isShowEdit arrives as a Boolean and is unboxed into a boolean field, so the caller must
        // not pass null or construction throws NullPointerException.
        this.isShowEdit=isShowEdit;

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
                }).isViewMode(true).asCustom(this).show();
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
        EditText etContent=findViewById(R.id.etContent);
        TextView tvPhone = (TextView) findViewById(R.id.tvPhoneNumber);

        // In edit mode the EditText replaces the phone line and mText shows in tvText; otherwise
        // mText moves to tvPhone and tvText becomes invisible.
        if (isShowEdit){
            etContent.setVisibility(VISIBLE);
            tvPhone.setVisibility(GONE);
        }else {
            etContent.setVisibility(GONE);
            tvPhone.setVisibility(VISIBLE);
            tvPhone.setText(mText);
            // INVISIBLE, unlike GONE, keeps the space tvText occupies in the layout.
            tvText.setVisibility(INVISIBLE);
        }
        // tvText receives mText in both modes; in phone mode it is set but stays hidden.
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

        // Close reports false and dismisses, matching the back key handler in the constructor.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.accept(false);
                }
                dismiss();
            }
        });
        // Bound to the vEnter container, so the whole confirm area is clickable whatever tvEnter's
        // visibility is.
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
        return R.layout.popup_default3;
    }


}
