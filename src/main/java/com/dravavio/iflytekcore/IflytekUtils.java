package com.dravavio.iflytekcore;

import com.dravavio.action.ActionManager;
import com.dravavio.registry.RegistryManager;
import com.iflytek.cloud.SpeechUtility;

/**
 * Sets up the iFlytek speech SDK once, with the app id of the registry setting APP_ID.
 */
public class IflytekUtils {
    public static final String APP_ID = "/Iflytek/AppId";

    public static synchronized void init() {
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(ActionManager.getInstance().getContext(),
                    "appid=" + RegistryManager.getInstance().get(APP_ID));
        }
    }
}
