/*
 * Full-screen, transparent dialog that lists options under a title and passes a tapped option's
 * label to its listener. The adapter exists from construction and is attached in initView; setData
 * then fills in the title and rows.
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

public class ExamResultDialog extends BaseDialog {

    private TextView mTitle;
    private RecyclerView mRvContent;
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Created during field initialization, so it is ready before initView attaches it to the list.
     */
    private final CommonAdapter<ChooseBean> mCommonAdapter = new CommonAdapter<ChooseBean>() {

        @Override
        protected Object getItemView(int position) {
            return R.layout.item_exam_result;
        }

        @Override
        protected void onItemViewConvert(CommonViewHolder holder, ChooseBean chooseBean, int position) {
            holder.getTextView(R.id.tvQuestion).setText(chooseBean.getText());
            holder.getTextView(R.id.tvQuestion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field when tapped, so setOnDialogClickListener works before or
                    // after setData.
                    if (mOnDialogClickListener != null) {
                        mOnDialogClickListener.onClick(chooseBean.getLabel());
                    }
                }
            });
        }
    };

    public ExamResultDialog(@NonNull Context context) {
        super(context);

        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().addFlags(1000);
        }
    }

    @Override
    protected View getRootView() {
        return View.inflate(getContext(), R.layout.dialog_exam_result, null);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    protected void initView(View view) {
        mTitle = view.findViewById(R.id.tvTitle);
        mRvContent = view.findViewById(R.id.rvContent);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setAdapter(mCommonAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    /**
     * Requires initView to have run; a missing view or null title is caught and printed.
     */
    public void setData(ChooseBean title, List<ChooseBean> chooses) {
        try {
            mTitle.setText(title.getText());
            mCommonAdapter.setItemList(chooses);
            mCommonAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface OnDialogClickListener {
        void onClick(String label);
    }
}
