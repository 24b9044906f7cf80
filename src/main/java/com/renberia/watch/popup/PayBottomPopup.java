/*
 * Bottom sheet that lists the enabled payment channels as a single-choice list and returns the
 * chosen channel's integer code. onCreate builds mList from the PayConfigHelper flags, and the
 * adapter draws one row per code. The adapter tracks the current choice in mSelPosition, and the
 * confirm button reads mList at that position. The first listed channel starts out selected, and
 * cancel closes without calling the callback.
 */
package com.renberia.watch.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.renberia.watch.R;
import com.renberia.watch.helper.PayConfigHelper;
import com.renberia.watch.wight.SmoothCheckBox;

import java.util.ArrayList;

public class PayBottomPopup extends BottomPopupView {
    /**
     * Adapter position of the chosen row; the default 0 picks whichever channel was added to mList
     * first.
     */
    private int mSelPosition = 0;
    private final String mPrice;
    private final Consumer<Integer> mCallback;
    /**
     * Channel codes in display order. The list is filled in onCreate, so it is empty until the
     * popup has been created.
     */
    private final ArrayList<Integer> mList = new ArrayList<>();

    public PayBottomPopup(@NonNull Context context, String price, Consumer<Integer> callback) {
        super(context);
        this.mPrice = price;
        this.mCallback = callback;
        new XPopup.Builder(context)
                .asCustom(this)
                .show();


    }


    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvPrice = findViewById(R.id.tvPrice);
        View vCancel = findViewById(R.id.vCancel);
        View vEnter = findViewById(R.id.vEnter);
        tvPrice.setText(mPrice);
        vCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These checks set the display order: 4, then 3, then 1, then 2, each only if its flag is
        // on. For example, with only the flags for 3 and 2 on, mList is [3, 2] and the default
        // pick is 3.
        if (PayConfigHelper.INSTANCE.isYunshanfu()) {
            mList.add(4);
        }
        if (PayConfigHelper.INSTANCE.isTonglian()) {
            mList.add(3);
        }
        if (PayConfigHelper.INSTANCE.isWx()) {
            mList.add(1);
        }
        if (PayConfigHelper.INSTANCE.isZfb()) {
            mList.add(2);
        }
        RecyclerView vRecycler = findViewById(R.id.vRecycler);
        final DefaultItemAnimator itemAnimator = (DefaultItemAnimator) vRecycler.getItemAnimator();
        // With change animations off, the notifyItemChanged call below redraws a row in place
        // instead of cross-fading it. The cast relies on the RecyclerView still using its default
        // item animator.
        itemAnimator.setSupportsChangeAnimations(false);
        vRecycler.setLayoutManager(new GridLayoutManager(vRecycler.getContext(), 1, RecyclerView.VERTICAL, false));

        vRecycler.setAdapter(new CommonAdapter<Integer>(mList) {
            private int temp = -1;

            @Override
            protected Object getItemView(int viewType) {
                return R.layout.item_pay_pop;
            }


            @Override
            protected void onItemViewConvert(@NonNull CommonViewHolder holder, Integer payType, int position) {
                View vPay = holder.getView(R.id.vPay);
                ImageView ivPay = holder.getView(R.id.ivPay);
                ImageView ivIcon = holder.getView(R.id.ivIcon);
                ImageView ivPayTag = holder.getView(R.id.ivPayTag);
                TextView tvPayName = holder.getView(R.id.tvPayName);
                SmoothCheckBox cbPay = holder.getView(R.id.cbPay);
                // The checkbox only displays the state; taps are handled by the row view vPay.
                cbPay.setClickable(false);
                cbPay.setEnabled(false);
                // Codes 1 and 3 set the same label and icon, then fall through past case 2 (its
                // check fails) into default, which hides the tag and icon views and shows ivPay.
                // Code 4 sets its own label, shows the tag and icon, hides ivPay and breaks. Code
                // 2 sets its label and falls into default. Any other code gets only the default
                // visibility.
                switch (payType) {
                    case 1:
                    case 3:
                    case 4:
                        if (payType == 1 || payType == 3) {
                            tvPayName.setText("微信支付");
                            ivPay.setImageResource(R.mipmap.img_vip_weixin);
                        } else {
                            tvPayName.setText("银联");
                            ivPay.setImageResource(R.mipmap.img_vip_yunshan);
                            ivPayTag.setVisibility(View.VISIBLE);
                            ivIcon.setVisibility(View.VISIBLE);
                            ivPay.setVisibility(View.INVISIBLE);
                            break;
                        }

                    case 2:
                        if (payType == 2) {
                            tvPayName.setText("支付宝支付");
                            ivPay.setImageResource(R.mipmap.img_vip_zhifubao);
                        }

                    default:
                        ivPayTag.setVisibility(View.GONE);
                        ivIcon.setVisibility(View.GONE);
                        ivPay.setVisibility(View.VISIBLE);

                }

                // Every bind sets or clears both the background and the check state, so a recycled
                // row never keeps a stale selection look.
                if (holder.getLayoutPosition() == mSelPosition) {
                    vPay.setBackgroundResource(R.drawable.bg_line_pay_select2);
                    cbPay.setChecked(true);
                } else {
                    cbPay.setChecked(false);
                    vPay.setBackgroundResource(0);
                }


                vPay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vPay.setBackgroundResource(R.drawable.bg_line_pay_select2);
                        cbPay.setChecked(true, true);
                        // The tapped row is highlighted directly, and only the previous row is
                        // rebound to clear it. Tapping the row that is already selected rebinds
                        // that same row, which stays selected.
                        temp = mSelPosition;
                        mSelPosition = holder.getLayoutPosition();
                        notifyItemChanged(temp);
                    }
                });

            }
        });

        vEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no channel enabled, mList is empty, so the popup just closes.
                if (mList.isEmpty()) {
                    dismiss();
                    return;
                }
                // mSelPosition is either 0 or the layout position of a tapped row built from
                // mList, so it indexes into the non-empty list.
                int payType = mList.get(mSelPosition);
                if (mCallback != null) {
                    mCallback.accept(payType);
                }
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pay_select;
    }
}
