/*
 * Carries a fetched pay config to the UI thread, then has the payment activity load its banner,
 * voice prompt and products for the callback's message.
 */
package com.renberia.watch.activity;

import lib.app.core.model.PayConfig;

public class BannerRunnable implements Runnable {
    public final ConfigCallback configCallback;
    public final PayConfig payConfig;

    public BannerRunnable(ConfigCallback configCallback, PayConfig payConfig) {
        this.configCallback = configCallback;
        this.payConfig = payConfig;
    }

    @Override
    public void run() {
        configCallback.activity.loadBanner(configCallback.chatMessage, payConfig);
    }
}
