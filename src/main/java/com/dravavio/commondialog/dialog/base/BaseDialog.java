package com.dravavio.commondialog.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravavio.commondialog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built on show(): the style, screen edge and cancel settings given before are applied to
 * a new android Dialog holding the view from {@link #onCreateView(LayoutInflater)}. The view is
 * made once and kept, so {@link #getRootView()} is the same view across shows.
 */
public abstract class BaseDialog {
    protected final Context context;
    private int mStyle = R.style.BaseDialog;
    private int mGravity = Gravity.CENTER;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private Dialog mDialog;
    private View mRootView;
    private final List<OnDialogDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        this.context = context;
    }

    /**
     * Makes the dialog's content view.
     */
    protected abstract View onCreateView(LayoutInflater inflater);

    /**
     * The theme (a style resource) of the dialog window; takes effect at the next show().
     */
    public BaseDialog setStyle(int style) {
        if (mStyle != style) {
            mStyle = style;
            dropDialog();
        }
        return this;
    }

    /**
     * The screen edge the dialog sits on and slides in from (Gravity.BOTTOM, TOP, LEFT, RIGHT), or
     * Gravity.CENTER; takes effect at the next show().
     */
    public BaseDialog setPopupFromScreen(int gravity) {
        if (mGravity != gravity) {
            mGravity = gravity;
            dropDialog();
        }
        return this;
    }

    public BaseDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public BaseDialog addOnDismissListener(OnDialogDismissListener listener) {
        if (listener != null && !mDismissListeners.contains(listener)) {
            mDismissListeners.add(listener);
        }
        return this;
    }

    /**
     * The dialog's content view (made on first use).
     */
    public View getRootView() {
        if (mRootView == null) {
            mRootView = onCreateView(LayoutInflater.from(context));
        }
        return mRootView;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(context, mStyle);
        View root = getRootView();
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(mGravity);
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            switch (mGravity) {
                case Gravity.BOTTOM:
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.Animate_Bottom);
                    break;
                case Gravity.TOP:
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.Animate_Top);
                    break;
                case Gravity.LEFT:
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.Animate_Left);
                    break;
                case Gravity.RIGHT:
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setWindowAnimations(R.style.Animate_Right);
                    break;
                default:
                    window.setWindowAnimations(R.style.Animate_Alpha);
                    break;
            }
            window.setLayout(width, height);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                for (OnDialogDismissListener listener : new ArrayList<>(mDismissListeners)) {
                    listener.onDismiss(BaseDialog.this);
                }
            }
        });
        return dialog;
    }

    /**
     * Forgets the built window so the next show() builds one with the new settings.
     */
    private void dropDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog = null;
        }
    }

    public interface OnDialogDismissListener {
        void onDismiss(BaseDialog dialog);
    }
}
