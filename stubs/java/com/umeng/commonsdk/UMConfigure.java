/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.umsdk:common). The served SDK's
 * classes fail bytecode verification under Robolectric, the app's host here, and an analytics service
 * is not rebuilt: this keeps only the init state that MobclickAgent reads. Nothing leaves the device.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean sPreInit;
    private static volatile boolean sInit;

    public static void preInit(Context context, String appKey, String channel) {
        sPreInit = true;
    }

    /** The full init: only after the user has accepted the agreement. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sInit = true;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        if (!granted) {
            sInit = false;
        }
    }

    /** Whether events may be recorded: after preInit and the full init. */
    public static boolean isInit() {
        return sPreInit && sInit;
    }
}
