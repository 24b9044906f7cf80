/*
 * Dialog with a title, a content line and two buttons that reports taps through
 * OnDialogClickListener. initEvent installs default handlers that pass an empty label; setData
 * replaces them with handlers carrying the option labels. setData relies on the views found in
 * initView; if they are not yet set, the resulting exception is caught and printed.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseFullDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class ConfirmAndCancelDialog extends BaseFullDialog {

    private TextView mTitle;
    private TextView mTvContent;
    private TextView mBtnRetry;
    private TextView btnCancel;
    private OnDialogClickListener mOnDialogClickListener;

    public ConfirmAndCancelDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void initView(View view) {
        mTitle = view.findViewById(R.id.tvTitle);
        mTvContent = view.findViewById(R.id.tvContent);
        mBtnRetry = view.findViewById(R.id.btnRetry);
        btnCancel = view.findViewById(R.id.btnCancel);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // These defaults send an empty label; setData overwrites this handler and, with no
        // options, removes it entirely.
        mBtnRetry.setOnClickListener(view -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onConfirm("");
            }
        });

        btnCancel.setOnClickListener(view -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onCancel("");
            }
        });
    }

    public void setData(ChooseBean chooses, List<ChooseBean> chooseContent) {
        try {
            mTitle.setText(chooses.getText());
            // With two or more options only the first two are used: for example, with three
            // options the third is ignored. The first becomes the content line and reports
            // onCancel, the second becomes the button and reports onConfirm.
            if (chooseContent.size()>1){

                mTvContent.setText(chooseContent.get(0).getText());
                mBtnRetry.setText(chooseContent.get(1).getText());
                mTvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onCancel(chooseContent.get(0).getLabel());
                        }
                    }
                });
                mBtnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onConfirm(chooseContent.get(1).getLabel());
                        }
                    }
                });
            }else {
                mTvContent.setText("");
                // Clears any handler left by an earlier setData call with two or more options, so
                // a stale label cannot be reported.
                mTvContent.setOnClickListener(null);
                if (chooseContent.isEmpty()) {
                    mBtnRetry.setText("");
                    mBtnRetry.setOnClickListener(null);
                    return;
                }
                mBtnRetry.setText(chooseContent.get(0).getText());
                // With a single option, the button reports it through onCancel rather than
                // onConfirm.
                mBtnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onCancel(chooseContent.get(0).getLabel());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // The exception is only printed.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutRootId() {
        return R.layout.dialog_confirm_cancel;
    }

    @Override
    protected void initData() {
    }


    /**
     * Each callback gets the tapped option's label, or an empty string from the default handlers.
     */
    public interface OnDialogClickListener {
        void onConfirm(String label);
        void onCancel(String label);
    }
}
