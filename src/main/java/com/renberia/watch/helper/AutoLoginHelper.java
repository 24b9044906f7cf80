package com.renberia.watch.helper;

import androidx.core.util.Consumer;

import com.dravavio.qiwuservice.APICallback;
import com.dravavio.qiwuservice.ErrorInfo;
import com.dravavio.qiwuservice.QiWuService;
import com.dravavio.qiwuservice.UserInfo;
import com.dravavio.tool.utils.ThreadUtils;
import com.renberia.watch.App;

/**
 * Guest login of the phone build. Construction turns auto login on, which makes the service fetch
 * a guest token for this device, and then asks for the user info with that token. The callback
 * gets true once the user info arrives and false when the token or the info cannot be had; it runs
 * on the main thread, and the caller decides where to go next.
 */
public class AutoLoginHelper {

    public AutoLoginHelper(Consumer<Boolean> callback) {
        App.getInstance().autoLogin(true);
        QiWuService.getInstance().queryUserInfo(new APICallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                post(callback, true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                post(callback, false);
            }
        });
    }

    private static void post(final Consumer<Boolean> callback, final boolean isSuccess) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.accept(isSuccess);
            }
        });
    }
}
