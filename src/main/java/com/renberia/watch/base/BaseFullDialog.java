/*
 * Base for full-screen popups. The constructor creates an XPopup builder and registers this view
 * with it. When addInnerContent is called, the subclass layout is inflated into
 * fullPopupContainer, and then initView, initData and initEvent run in that order.
 */
package com.renberia.watch.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.FullScreenPopupView;

public abstract class BaseFullDialog extends FullScreenPopupView {
    private final XPopup.Builder mBuilder;


    public BaseFullDialog(@NonNull Context context) {
        super(context);
        mBuilder = new XPopup.Builder(context);
        mBuilder.asCustom(this);

    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    protected void addInnerContent() {
        // Inflated with a null parent, so the layout root's own layout_ attributes are not
        // applied; addView then gives it the container's default params.
        View view = View.inflate(getContext(), getLayoutRootId(), null);
        fullPopupContainer.addView(view);
        initView(view);
        initData();
        initEvent();
    }

    protected   void initEvent(){

    }

    //获取fullPopupContainer布局id
    @LayoutRes
    protected abstract int getLayoutRootId();

    //初始化View
    protected abstract void initView(View rootView);

    //初始化数据
    protected abstract void initData();


}
