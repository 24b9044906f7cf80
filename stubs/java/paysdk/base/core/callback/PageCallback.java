// Stand-in for the payment centre SDK (paysdk.base.core), which no Maven registry serves. Billing: it answers unpaid.
package paysdk.base.core.callback;

/**
 * A payment page that the payment centre closes when the order's result is known.
 */
public interface PageCallback {
    void dismissAndFinish();
}
