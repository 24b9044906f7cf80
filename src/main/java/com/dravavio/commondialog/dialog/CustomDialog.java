package com.dravavio.commondialog.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dravavio.commondialog.R;
import com.dravavio.commondialog.dialog.base.BaseDialog;

/**
 * A dialog showing a layout that the caller gives.
 */
public class CustomDialog extends BaseDialog {
    /**
     * The plain dialog theme: no title, transparent window, dimmed behind.
     */
    public static final int STYLE_BASE = R.style.BaseDialog;

    private int mLayoutId;

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * The layout to show; call it before show() or getRootView().
     */
    public CustomDialog setCustomView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        if (mLayoutId == 0) {
            throw new IllegalStateException("CustomDialog needs setCustomView(layoutId) before it is shown");
        }
        return inflater.inflate(mLayoutId, null, false);
    }
}
