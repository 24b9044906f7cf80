/*
 * A side-attached popup that shows itself as soon as it is constructed and, once its layout is
 * inflated, reads the current energy value from the stamina helper into its text.
 */
package com.renberia.watch.wight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.HorizontalAttachPopupView;
import com.renberia.watch.R;
import com.renberia.watch.helper.StaminaHelper;

public class CustomAttachPopup extends HorizontalAttachPopupView {

    /**
     * Building the object displays it at the anchor view with no shadow backdrop; because it is
     * destroyed on dismiss, each showing needs a new instance.
     */
    public CustomAttachPopup(Context context,View atView) {
        super(context);
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.isDestroyOnDismiss(true);
        builder.atView(atView);
        builder.hasShadowBg(false);
        builder.asCustom(this).show();
    }

    protected void onCreate() {
        super.onCreate();
        TextView tvText = findViewById(R.id.tvText);
        // The Chinese text reads "energy value N, automatically restored at midnight the next
        // day".
        tvText.setText(String.format("能量值%d，次日0点自动恢复",StaminaHelper.getInstance().getCurrentEnergyValue()));
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_attach;
    }
}
