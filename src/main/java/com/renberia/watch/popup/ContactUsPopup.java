/*
 * Centered popup that only displays the popup_contact_us layout and shows itself as soon as it is
 * constructed, using default XPopup settings.
 */
package com.renberia.watch.popup;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.renberia.watch.R;

public class ContactUsPopup extends CenterPopupView {
    public ContactUsPopup(Context context) {
        super(context);
        new XPopup.Builder(context).asCustom(this).show();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_contact_us;
    }
  
}
