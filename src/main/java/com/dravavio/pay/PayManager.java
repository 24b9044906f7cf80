/*
 * Singleton that maps each PayWay to an IPay class, then creates one instance per way by
 * reflection on first use and caches it for later calls.
 */
package com.dravavio.pay;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PayManager {
    private static final PayManager instance = new PayManager();
    /**
     * Filled once in the static block; NONE has no class.
     */
    private static final Map<PayWay, Class<? extends IPay>> classMap = new HashMap<>();
    private final Map<PayWay, IPay> payMap = new HashMap<>();

    static {
        classMap.put(PayWay.ALI, AliPay.class);
        classMap.put(PayWay.WX, WXPay.class);
    }

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * If NONE is passed or construction failed, the resulting NullPointerException becomes
     * onPayError("Not " + orderStr, "-1"). A NullPointerException thrown inside an
     * implementation's startPay is also caught here.
     */
    public void startPay(Context context, PayWay payWay, String orderStr, IPay.OnPayListener onPayListener) {
        try {
            getOrCreatePay(payWay).startPay(context, orderStr, onPayListener);
        } catch (NullPointerException e) {
            onPayListener.onPayError("Not " + orderStr, String.valueOf(-1));
        }
    }

    public IPay getOrCreatePay(PayWay payWay) {
        // A failed construction stores nothing, so the next call tries again; the class needs a
        // public no-argument constructor.
        if (!payMap.containsKey(payWay)) {
            try {
                payMap.put(payWay, classMap.get(payWay).getConstructor().newInstance());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return payMap.get(payWay);
    }

    public enum PayWay {
        NONE, ALI, WX
    }
}
