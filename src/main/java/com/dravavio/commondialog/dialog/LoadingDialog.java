package com.dravavio.commondialog.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dravavio.commondialog.R;
import com.dravavio.commondialog.dialog.base.BaseDialog;

/**
 * A "please wait" dialog: a spinner (R.layout.layout_loadingdialog) or a layout that the caller
 * gives. Unlike other dialogs it does not close on back or on a tap outside unless told to.
 */
public class LoadingDialog extends BaseDialog {
    private int mLayoutId = R.layout.layout_loadingdialog;

    public LoadingDialog(Context context) {
        super(context);
        setStyle(R.style.TranslucentDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The layout to show in place of the default spinner; call it before show().
     */
    public LoadingDialog setCustomView(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(mLayoutId, null, false);
    }
}
