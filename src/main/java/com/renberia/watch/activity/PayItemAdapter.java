/*
 * Binds each PayProduct to an item_pay row in the payment grid. The chat message's type chooses
 * between a title-and-price layout and a single text label. The number of products chooses text
 * colours and a left, middle or right background, so that one to three rows form a joined button
 * group. A click on a row starts an order through ItemClickListener.
 */
package com.renberia.watch.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravavio.widget.commonadapter.CommonAdapter;
import com.dravavio.widget.commonadapter.CommonViewHolder;
import com.renberia.childphone.R;

import lib.app.core.base.bean.ChatMessage2;
import lib.app.core.model.PayProduct;
import lib.app.core.util.ViewHelper;

import java.util.List;

public class PayItemAdapter extends CommonAdapter<PayProduct> {
    public final QiHuPaymentActivity activity;
    public final ChatMessage2 chatMessage;
    /**
     * populateItems passes the same list here and to super. Its size, not the position alone,
     * decides which styling branch runs.
     */
    public final List payProducts;

    public PayItemAdapter(QiHuPaymentActivity activity, List list, ChatMessage2 chatMessage, List payProducts) {
        super(list);
        this.activity = activity;
        this.chatMessage = chatMessage;
        this.payProducts = payProducts;
    }

    @Override
    public void onItemViewConvert(CommonViewHolder holder, final PayProduct payProduct, int position) {
        View llItemLayout = holder.getView(R.id.llItemLayout);
        TextView tvTitle = holder.getTextView(R.id.tvTitle);
        TextView tvPrice = holder.getTextView(R.id.tvPrice);
        TextView tvText = holder.getTextView(R.id.tvText);
        // Message type 100091 shows the title and a ¥-prefixed price in separate views. Any other
        // type shows only the title, in tvText.
        if (chatMessage.getMsgType() == 100091) {
            tvTitle.setVisibility(View.VISIBLE);
            tvPrice.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
            tvTitle.setText(payProduct.getTitle());
            tvPrice.setText("¥" + payProduct.getPrice());
        } else {
            tvTitle.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(payProduct.getTitle());
        }
        // A single product gets white text and the full-width button background.
        if (payProducts.size() == 1) {
            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
            tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
            llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_button));
        } else if (payProducts.size() == 2) {
            if (position == 0) {
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_pay_left));
            } else {
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.colorMain));
                llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_pay_right));
            }
        } else if (payProducts.size() == 3) {
            if (position == 0) {
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_pay_left));
            } else if (position == 1) {
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_pay_middle));
            } else if (position == 2) {
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                tvPrice.setTextColor(ContextCompat.getColor(tvTitle.getContext(), R.color.white));
                llItemLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_pay_right_3));
            }
        }
        // A new listener is made on each bind and captures this row's product, so a recycled view
        // orders the product it now shows. The view is also passed to ViewHelper.throttleClick
        // with 700.
        holder.itemView.setOnClickListener(new ItemClickListener(this, payProduct));
        ViewHelper.throttleClick(holder.itemView, 700);
    }

    @Override
    public Object getItemView(int i) {
        // The position is ignored, so every row uses item_pay.
        return R.layout.item_pay;
    }
}
