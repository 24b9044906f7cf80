// Stand-in for the payment centre SDK (com.payment.common), which no Maven registry serves.
package com.payment.common;

import com.renberia.watch.R;

/**
 * The view ids of the payment centre's layouts, which the app's resources hold.
 */
public final class ViewIds {
    public static final int rl_layout = R.id.rl_layout;
    public static final int iv_paycode = R.id.iv_paycode;
    public static final int tv_notice = R.id.tv_notice;

    private ViewIds() {
    }
}
