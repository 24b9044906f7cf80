/*
 * Shows a modal consent dialog that has to be answered with one of its two buttons. The
 * constructor displays the popup through XPopup. onCreate builds a sentence with three tappable,
 * colored agreement links and fills in the fixed disclosure texts. The buttons report the choice
 * through the Consumer given at construction. Agreeing is refused until the checkbox is ticked,
 * while declining always reports false. Each link opens its address with an ACTION_VIEW intent.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.dravavio.tool.utils.ResourceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.wight.SmoothCheckBox;

public class AgreementPopup extends CenterPopupView {
    /**
     * Receives true when the user agrees with the box ticked and false on decline. It may be null,
     * in which case the buttons only dismiss the dialog.
     */
    private Consumer<Boolean> mCallback;

    public AgreementPopup(@NonNull Context context, Consumer<Boolean> callback) {
        super(context);
        mCallback = callback;
        // Constructing the popup is enough to show it. Touches outside are ignored, and returning
        // true from onBackPressed consumes the back key so it does not close the dialog. This
        // leaves the two buttons as the only way out.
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
                Uri uri = Uri.parse(ResourceUtils.getString(R.string.userAgreementUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils.startActivity(intent);
            }
        };

        ClickableSpanWithoutUnderline clickablecenter = new ClickableSpanWithoutUnderline() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse(ResourceUtils.getString(R.string.privacyAgreementUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils.startActivity(intent);
            }
        };

        ClickableSpanWithoutUnderline clickableRight = new ClickableSpanWithoutUnderline() {
            @Override
            public void onClick(View widget) {
                Uri uri = Uri.parse("https://agreements.example/app/third/infoShare/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ActivityUtils.startActivity(intent);
            }
        };

        // The offsets are end-exclusive indices into the sentence above. 2–8 is 《用户协议》, with its
        // brackets at 2 and 7; 9–15 is 《隐私协议》; and 16–27 is 《第三方信息共享清单》, running up to the closing
        // bracket at 26, the last character. Changing the sentence means recomputing all six
        // ranges, or the links will cover the wrong text, and any end past length 27 makes setSpan
        // throw.
        spannableString.setSpan(clickableLeft, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickablecenter, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableRight, 16, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColor = getResources().getColor(R.color.color9498FB);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 16, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what dispatches taps to the ClickableSpans. The transparent
        // highlight hides the background that would otherwise be painted over a pressed link.
        tvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(spannableString);

        // The checkbox is read only at tap time. If it is unchecked, a DefaultPopup reminder is
        // created and this dialog stays open with no callback. Otherwise the callback runs before
        // dismiss.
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
        // Each call colors the purpose line black within the block it sets; in the last call, the
        // two agreement titles are colored instead.
        setTextColor(findViewById(R.id.tvTextOne), "用户基本信息\n" + "-手机号码\n" + "使用目的：注册账号", "使用目的：注册账号");
        setTextColor(findViewById(R.id.tvTextTwo), "用户财产信息\n" + "-购买消费记录\n" + "使用目的：客服售后与会员权益", "使用目的：客服售后与会员权益");
        setTextColor(findViewById(R.id.tvTextThree), "-订单数据\n" + "使用目的：提供相应的配套服务", "使用目的：提供相应的配套服务");
        setTextColor(findViewById(R.id.tvTextFour), "设备信息\n" + "-设备AndroidID\n" + "使用目的：履行维护网络安全义务，提高用户使用服务的安全性", "使用目的：履行维护网络安全义务，提高用户使用服务的安全性");
        setTextColor(findViewById(R.id.tvTextFive), "请您在使用我们的服务前仔细阅读《隐私协议》与《用户协议》。请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需要的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。", "《隐私协议》与《用户协议》");

    }

    /**
     * Colors only the first occurrence of tarStr. tarStr must occur in inStr, because otherwise
     * indexOf gives -1 and setSpan throws.
     */
    private void setTextColor(TextView textView, String inStr, String tarStr) {
        SpannableString s = new SpannableString(inStr);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), inStr.indexOf(tarStr), inStr.indexOf(tarStr) + tarStr.length(), 0);
        textView.setText(s);
    }

    @Override
    protected int getMaxWidth() {
        // Caps the dialog width at the app window width.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_agreement;
    }

    private static class CustomSpannableString extends SpannableString {
        public CustomSpannableString(CharSequence text) {
            super(text);
        }

    }

    /**
     * Skips the superclass draw-state update, so links get neither the default underline nor the
     * default link color. Their color comes only from the ForegroundColorSpans. The empty onClick
     * is replaced in each anonymous subclass.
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
