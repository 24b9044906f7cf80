/*
 * Shows a full-screen result screen with a title and up to two choices taken from a ChooseBean
 * list, and each choice reports its label through OnDialogClickListener when tapped. setData does
 * all the binding; initEvent adds nothing beyond the base class, and no view here dismisses the
 * dialog.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renberia.watch.R;
import com.renberia.watch.base.BaseDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class SettlementDialog extends BaseDialog {

    private TextView mTvContent;
    private TextView mBtnRetry;
    private OnDialogClickListener mOnDialogClickListener;
    private TextView mTitle;

    /**
     * Same window setup as the other dialogs: -1 by -1 (MATCH_PARENT) size, transparent
     * background, full-screen flag.
     */
    public SettlementDialog(@NonNull Context context) {
        super(context);
        if (getWindow() != null) {
            getWindow().setLayout(-1, -1);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_settlement, null);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void initView(View view) {
        mTitle = view.findViewById(R.id.tvTitle);
        mTvContent = view.findViewById(R.id.tvContent);
        mBtnRetry = view.findViewById(R.id.btnRetry);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {

    }

    /**
     * Two or more choices fill both views in list order, and any extras are ignored. Exactly one
     * choice clears mTvContent, removes its click handler and puts that choice on mBtnRetry. The
     * handlers keep the list itself and read the label only when tapped.
     */
    public void setData(ChooseBean data, List<ChooseBean> chooseContent) {
        // Failures land in the catch, which only prints the trace. Null data changes nothing, a
        // null list sets only the title, and an empty list clears mTvContent but leaves mBtnRetry
        // with its old text and handler.
        try {
            mTitle.setText(data.getText());
            if (chooseContent.size() > 1) {
                mTvContent.setText(chooseContent.get(0).getText());
                mBtnRetry.setText(chooseContent.get(1).getText());
                mTvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap with no listener registered does nothing.
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onClick(chooseContent.get(0).getLabel());
                        }
                    }
                });
                mBtnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onClick(chooseContent.get(1).getLabel());
                        }
                    }
                });
            } else {
                mTvContent.setText("");
                mTvContent.setOnClickListener(null);
                mBtnRetry.setText(chooseContent.get(0).getText());
                mBtnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnDialogClickListener != null) {
                            mOnDialogClickListener.onClick(chooseContent.get(0).getLabel());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDialogClickListener {
        void onClick(String label);
    }
}
