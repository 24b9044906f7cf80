package com.renberia.watch.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravavio.commondialog.dialog.LoadingDialog;
import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.renberia.watch.R;

/**
 * Request callback that shows the loading dialog only when the answer takes longer than
 * DELAY_TIME, so quick requests never flash it. Subclasses call super.onSuccess / super.onError,
 * which close the dialog (or keep it from appearing).
 */
public class DelayDialogCallbackHelper<T> implements APICallback<T> {

    private static final long DELAY_TIME = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private LoadingDialog mLoadingDialog;
    private boolean isDone;

    private final Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDone || mContext == null) {
                return;
            }
            if (mContext instanceof Activity && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
                return;
            }
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setCustomView(R.layout.dialog_loading);
            mLoadingDialog.show();
        }
    };

    public DelayDialogCallbackHelper(Context context) {
        this(context, true);
    }

    /**
     * @param isShowDialog false never shows the dialog, e.g. when the page already shows content
     */
    public DelayDialogCallbackHelper(Context context, boolean isShowDialog) {
        mContext = context;
        if (isShowDialog) {
            mHandler.postDelayed(mShowRunnable, DELAY_TIME);
        }
    }

    @Override
    public void onSuccess(T data) {
        finish();
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        finish();
    }

    /**
     * Runs on the main thread, whichever thread delivers the answer.
     */
    private void finish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isDone = true;
                mHandler.removeCallbacks(mShowRunnable);
                if (mLoadingDialog != null) {
                    if (mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                    mLoadingDialog = null;
                }
            }
        });
    }
}
