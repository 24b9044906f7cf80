/*
 * Base dialog that builds its whole content inside the constructor. After the window flags are
 * set, init gets the subclass root view, sets it as the content, then calls initView, initData and
 * initEvent in that order. Because this happens during construction, these overrides run before
 * the subclass's own field initializers and constructor body, so fields assigned there are not yet
 * set inside them.
 */
package com.renberia.watch.base;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.renberia.watch.R;

public abstract class BaseDialog extends Dialog {

    protected View mRootView;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        Log.i("ActivityTag", getClass().getSimpleName());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
    }

    private void init() {
        mRootView = getRootView();
        setContentView(mRootView);
        initView(mRootView);
        initData();
        initEvent();
    }

    protected void initEvent() {
    }

    // 获取布局 View
    protected abstract View getRootView();

    // 初始化View
    protected abstract void initView(View rootView);

    // 初始化数据
    protected abstract void initData();

}
