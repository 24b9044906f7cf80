/*
 * Shows a centered, full-width popup that lists choices under a title taken from one ChooseBean,
 * and reports the user's pick through a string callback. The constructor stores the title bean,
 * the list and the callback, then builds and shows itself through XPopup, so creating the object
 * is enough to display it. onCreate later reads those stored fields to fill the title and a
 * one-column list. Tapping a row sends that row's label to the callback, and pressing back sends
 * an empty string and dismisses.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.renberia.watch.R;
import com.renberia.watch.bean.radio.newradio.ChooseBean;

import java.util.List;

public class SettlementPopup extends CenterPopupView {

    private List<ChooseBean> mChooseBeanList;
    private ChooseBean mChooseBean;
    /**
     * Receives a row's label on tap or an empty string on back; it may be null, and then both
     * paths skip the call.
     */
    private final Consumer<String> mCallback;

    public SettlementPopup(@NonNull Context context, ChooseBean chooseBean, List<ChooseBean> chooseBeanList, Consumer<String> callback) {
        super(context);
        this.mChooseBean = chooseBean;
        this.mChooseBeanList = chooseBeanList;
        this.mCallback = callback;
        // The fields are assigned before this builder runs because show() leads to onCreate, which
        // reads them.
        new XPopup.Builder(context)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        if (mCallback != null) {
                            mCallback.accept("");
                        }
                        dismiss();
                        // Returning true marks the back press as handled, so XPopup's own back
                        // handling is skipped and the dismiss() above closes the popup instead.
                        return true;
                    }
                })
                .dismissOnTouchOutside(false)
                .shadowBgColor(ContextCompat.getColor(context, R.color.colorBlack80))
                .asCustom(this)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        RecyclerView vRecycler = findViewById(R.id.vRecycler);
        // mChooseBean must be non-null here, since its text becomes the title.
        tvTitle.setText(mChooseBean.getText());
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        vRecycler.setLayoutManager(layoutManager);
        vRecycler.setAdapter(new CommonAdapter<ChooseBean>(mChooseBeanList) {

            @Override
            protected Object getItemView(int position) {
                return R.layout.item_exam_result;
            }

            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, ChooseBean bean, int position) {
                TextView tvQuestion = holder.getView(R.id.tvQuestion);
                // Only the row at position 0 gets the yellow background, whichever row is tapped.
                if (position == 0){
                    tvQuestion.setBackgroundResource(R.drawable.bg_radius_yellow_d8);
                }else {
                    tvQuestion.setBackgroundResource(R.drawable.bg_radius_white_d8);
                }
                tvQuestion.setText(bean.getText());
                tvQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // The click only reports the label; the popup is not dismissed here.
                            if (mCallback != null) {
                                mCallback.accept(bean.getLabel());
                            }
                    }
                });
            }
        });
    }

    @Override
    protected int getMaxWidth() {
        // Returning the app width lets the popup stretch across the full screen width.
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_settlement;
    }
}
