/*
 * Decides whether the user must accept or re-accept the privacy agreement and, if so, shows the
 * matching popup. checkAgreementCompliance returns false at once when the registry flag
 * AgreementCompliance is true. Otherwise it shows the first-time popup if no privacyPolicyVersion
 * is stored, or the update popup if one is, and returns true right away without waiting for the
 * answer. Accepting either popup reports the grant to App and restarts HomeActivity.
 */
package com.renberia.watch.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Consumer;

import com.dravavio.registry.RegistryManager;
import com.dravavio.tool.utils.ActivityUtils;
import com.dravavio.tool.utils.SPUtils;
import com.renberia.watch.App;
import com.renberia.watch.activity.main.HomeActivity;
import com.renberia.watch.popup.AgreementPopup;
import com.renberia.watch.popup.AgreementUpDataPopup;

public enum AgreementHelper {
    INSTANCE;
    public boolean checkAgreementCompliance(Context context){
        if (RegistryManager.getInstance().getBoolean("AgreementCompliance", false)) {
            return false;
        }
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("privacyPolicyVersion"))) {
            new AgreementPopup(context, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean){
                        App.getInstance().policyGrantResult();
                        // Finishing before starting replaces any existing HomeActivity with a
                        // fresh one once consent is granted.
                        ActivityUtils.finishActivity(HomeActivity.class);
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                }
            });
        }else {
            new AgreementUpDataPopup(context, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    if (aBoolean){
                        App.getInstance().policyGrantResult();
                        ActivityUtils.finishActivity(HomeActivity.class);
                        ActivityUtils.startActivity(HomeActivity.class);
                    }
                }
            });
        }
        return  true;
    }
}
