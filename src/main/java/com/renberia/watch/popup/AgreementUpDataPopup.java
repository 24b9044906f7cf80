/*
 * Shows a modal dialog saying the privacy agreement was updated and asking the user to consent
 * again. The constructor displays the popup through XPopup. onCreate builds a sentence with three
 * tappable, colored agreement links. The buttons report the answer through the Consumer given at
 * construction. Agreeing is refused until the checkbox is ticked, while declining always reports
 * false. Each link opens WebDefaultActivity with its address under the "webUrl" extra, so the
 * pages open inside the app.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.BundleUtil;
import com.dravavio.tool.utils.ResourceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.activity.WebDefaultActivity;
import com.renberia.watch.wight.SmoothCheckBox;

public class AgreementUpDataPopup extends CenterPopupView {
    /**
     * Receives true on agreement with the box ticked and false on decline. If it is null, the
     * buttons only dismiss the dialog.
     */
    private Consumer<Boolean> mCallback;

    public AgreementUpDataPopup(@NonNull Context context, Consumer<Boolean> callback) {
        super(context);
        mCallback = callback;

        // Showing happens here, so callers only construct the popup. Outside touches are ignored,
        // and the back key is consumed by returning true, so only the buttons can close the
        // dialog.
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return true;
                    }
                })
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        SmoothCheckBox cbAgreement = findViewById(R.id.cbAgreement);
        TextView tvAgreement = findViewById(R.id.tvAgreement);
        ImageView vYes = findViewById(R.id.vYes);
        TextView vNo = findViewById(R.id.vNo);
        CustomSpannableString spannableString = new CustomSpannableString("查看《用户协议》和《隐私协议》、《第三方信息共享清单》");

        ClickableSpanWithoutUnderline clickableLeft = new ClickableSpanWithoutUnderline() {
            @Override
            public void onClick(View widget) {
                // The address travels in a Bundle under the key "webUrl". That key name is the
                // only link between this span and what the activity loads.
                ActivityUtils.startActivity(
                        BundleUtil.newBuilder()
                                .putString("webUrl", ResourceUtils.getString(R.string.userAgreementUrl))
                                .build(),
                        WebDefaultActivity.class);
            }
        };

        ClickableSpanWithoutUnderline clickablecenter = new ClickableSpanWithoutUnderline() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(
                        BundleUtil.newBuilder()
                                .putString("webUrl", ResourceUtils.getString(R.string.privacyAgreementUrl))
                                .build(),
                        WebDefaultActivity.class);
            }
        };

        ClickableSpanWithoutUnderline clickableRight = new ClickableSpanWithoutUnderline() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(
                        BundleUtil.newBuilder()
                                .putString("webUrl", "https://agreements.example/app/third/infoShare/")
                                .build(),
                        WebDefaultActivity.class);
            }
        };

        // End-exclusive indices into the 27-character sentence: 2–8 covers 《用户协议》, 9–15 covers
        // 《隐私协议》, and 16–27 covers 《第三方信息共享清单》 through its closing bracket at 26. Any edit to the
        // sentence needs all six ranges recomputed.
        spannableString.setSpan(clickableLeft, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablecenter, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableRight, 16, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColor = getResources().getColor(R.color.color9498FB);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 16, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps never reach the ClickableSpans. The transparent
        // highlight removes the pressed-link background.
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableString);

        // An unticked box creates a DefaultPopup reminder and leaves this dialog open without
        // calling back. Otherwise the callback gets true and then the dialog closes.
        vYes.setOnClickListener(v -> {
            if (!cbAgreement.isChecked()) {
                new DefaultPopup(getContext(), "温馨提示", "请同意《用户协议》和\n《隐私协议》、《第三方信息共享清单》", "", "确定", null);
                return;
            }
            if (mCallback != null) {
                mCallback.accept(true);
            }
            dismiss();
        });
        vNo.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.accept(false);
            }
            dismiss();
        });
        // 《隐私协议》 starts at index 2 of this sentence, so characters 2 to 7 are colored black.
        setTextColor(findViewById(R.id.tvTextOne), "当前《隐私协议》已更新，请您阅读此协议，并点击“同意”以继续使用我们的产品和服务。", "《隐私协议》");

    }

    /**
     * Colors only the first match of tarStr. If tarStr is absent, indexOf returns -1 and setSpan
     * throws, so tarStr must be a substring of inStr.
     */
    private void setTextColor(TextView textView, String inStr, String tarStr) {
        SpannableString s = new SpannableString(inStr);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), inStr.indexOf(tarStr), inStr.indexOf(tarStr) + tarStr.length(), 0);
        textView.setText(s);
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agreement_updata;
    }

    private static class CustomSpannableString extends SpannableString {
        public CustomSpannableString(CharSequence text) {
            super(text);
        }

    }

    /**
     * Leaves out the superclass draw-state call, so neither the underline nor the default link
     * color is applied, and the ForegroundColorSpans alone set the color.
     */
    class ClickableSpanWithoutUnderline extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {

        }
    }

}
