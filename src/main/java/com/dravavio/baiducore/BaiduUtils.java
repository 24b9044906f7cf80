package com.dravavio.baiducore;

import com.baidu.speech.utils.LogUtil;
import com.dravavio.registry.RegistryManager;

/**
 * Shared settings of the Baidu speech SDK. The wake-up word models are the files of the asset
 * folder ASSET_WAKE_UP_BIN_PATH; the ids come from the registry settings /Baidu/AppId and /Baidu/PId.
 */
public class BaiduUtils {
    public static final String ASSET_WAKE_UP_BIN_PATH = "baidu/wakeup";

    private static boolean initialized;

    /**
     * Checks once that the SDK's ids are set, and says so in the log when they are not.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String key : new String[]{"/Baidu/AppId", "/Baidu/PId"}) {
            if (RegistryManager.getInstance().get(key) == null) {
                LogUtil.i("BaiduUtils", "registry setting " + key + " is not set");
            }
        }
    }
}
