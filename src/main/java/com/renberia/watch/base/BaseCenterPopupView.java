/*
 * Base for centered popups: the constructor creates an XPopup.Builder, subclasses supply the
 * content layout through initLayoutId, the width is capped at the app width, and showPop passes
 * this view to the builder and shows it.
 */
package com.renberia.watch.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public abstract class BaseCenterPopupView extends CenterPopupView {



    public BaseCenterPopupView(@NonNull Context context) {
        super(context);
        mXPopupBuilder=new XPopup.Builder(context);

    }

    @Override
    protected int getMaxWidth() {
        return  XPopupUtils.getAppWidth(getContext());
    }

    public XPopup.Builder mXPopupBuilder;

    public void showPop(){
        mXPopupBuilder.asCustom(this).show();
    }





    @Override
    protected int getImplLayoutId() {
        return initLayoutId();
    }

    protected abstract int initLayoutId();
}
