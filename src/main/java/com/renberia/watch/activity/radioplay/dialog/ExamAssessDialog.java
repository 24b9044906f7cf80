/*
 * Full-screen, transparent dialog that shows a title above a vertical list of options. setData
 * fills in the title and list after the views exist; the first row is highlighted yellow and the
 * rest are white. Tapping a row passes its label to the listener, which is typed as
 * ExamResultDialog's callback interface.
 */
package com.renberia.watch.activity.radioplay.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.watch.R;
import com.renberia.watch.base.BaseDialog;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class ExamAssessDialog extends BaseDialog {

    private TextView mTvTitle;
    private RecyclerView mRvContent;
    private ExamAdapter mMCommonAdapter;
    /**
     * Callers must pass ExamResultDialog.OnDialogClickListener here, not the interface nested in
     * this class.
     */
    private ExamResultDialog.OnDialogClickListener mOnDialogClickListener;

    public void setOnDialogClickListener(ExamResultDialog.OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    public ExamAssessDialog(@NonNull Context context) {
        super(context);

        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().addFlags(1000);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_exam_assess, null);
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.tvTitle);
        mRvContent = view.findViewById(R.id.rvContent);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mMCommonAdapter = new ExamAdapter();
        mRvContent.setAdapter(mMCommonAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    /**
     * Needs the views and adapter from initView; before that, the exception is caught and printed.
     */
    public void setData(ChooseBean title, List<ChooseBean> chooses) {
        try {
            mTvTitle.setText(title.getText());
            // The adapter is given the caller's list; notifyDataSetChanged then rebinds all rows.
            mMCommonAdapter.setItemList(chooses);
            mMCommonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private class ExamAdapter extends CommonAdapter<ChooseBean> {

        @Override
        protected Object getItemView(int position) {
            return R.layout.item_exam_result;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, ChooseBean chooseBean, int position) {


            TextView textView = holder.getTextView(R.id.tvQuestion);
            // Both branches set a background because row views are recycled: a row that once sat
            // at position 0 would otherwise keep the yellow background after moving down.
            if (position != 0){
                textView.setBackgroundResource(R.drawable.bg_radius_white_d8);
            }else {
                textView.setBackgroundResource(R.drawable.bg_radius_yellow_d8);
            }

            holder.getTextView(R.id.tvQuestion).setText(chooseBean.getText());
            // The listener field is read at tap time, so a listener set after binding still
            // receives the click; with none set, the tap is ignored.
            holder.getTextView(R.id.tvQuestion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnDialogClickListener != null) {
                        mOnDialogClickListener.onClick(chooseBean.getLabel());
                    }
                }
            });
        }
    }

    public interface OnDialogClickListener {
        void onClick(String label);
    }
}
