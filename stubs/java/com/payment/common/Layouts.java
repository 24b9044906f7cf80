// Stand-in for the payment centre SDK (com.payment.common), which no Maven registry serves.
package com.payment.common;

import com.renberia.watch.R;

/**
 * The payment centre's layouts, which the app's resources hold.
 */
public final class Layouts {
    public static final int activity_pay_code_show = R.layout.activity_pay_code_show;

    private Layouts() {
    }
}
