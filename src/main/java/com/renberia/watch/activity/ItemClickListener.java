/*
 * Starts order creation for the tapped product. The content view's Boolean tag is a gate: it is
 * set false before ordering and reset to true by PayTagResetCallback, so taps are ignored until
 * the order request returns.
 */
package com.renberia.watch.activity;

import android.view.View;

import lib.app.core.model.PayProduct;

public class ItemClickListener implements View.OnClickListener {

    public final PayItemAdapter adapter;
    public final PayProduct payProduct;

    public ItemClickListener(PayItemAdapter adapter, PayProduct payProduct) {
        this.adapter = adapter;
        this.payProduct = payProduct;
    }

    @Override
    public void onClick(View view) {
        if ((Boolean) adapter.activity.getContentView().getTag()) {
            // 设置标签，防重复点击
            adapter.activity.getContentView().setTag(false);
            adapter.activity.createOrder2(adapter.chatMessage, payProduct, new PayTagResetCallback(this));
        }

    }
}
