// Stand-in for the payment centre SDK (paysdk.base.core), which no Maven registry serves. Billing: it answers unpaid.
package paysdk.base.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while the payment centre is asked for a pay code.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
