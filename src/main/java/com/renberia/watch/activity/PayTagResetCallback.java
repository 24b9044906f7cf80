/*
 * Serves as createOrder2's completion callback. Whatever the Boolean is, it sets the content
 * view's tag back to true so that product taps are accepted again.
 */
package com.renberia.watch.activity;

import androidx.core.util.Consumer;

public class PayTagResetCallback implements Consumer<Boolean> {
    public final ItemClickListener itemClickListener;

    public PayTagResetCallback(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void accept(Boolean aBoolean) {
        // 重置tag
        itemClickListener.adapter.activity.getContentView().setTag(true);
    }
}
