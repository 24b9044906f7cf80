/*
 * One shared instance holds a single ServiceConnection and an isBound flag, so bind and unbind
 * calls from different screens pair up against the same connection. The binder arrives
 * asynchronously in onServiceConnected after bindAppService returns. unbindAppService clears the
 * flag and the binder before it unbinds.
 */
package com.renberia.watch.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renberia.watch.service.AppService;

/**
 * Binds the process-wide AppService to a screen and unbinds it again. Binding creates the service;
 * it is destroyed once the last binding is gone.
 */
public class AppServiceManager {

    private static final AppServiceManager INSTANCE = new AppServiceManager();

    private AppService.AppBinder mAppBinder;
    private boolean isBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof AppService.AppBinder) {
                // mAppBinder stays null until the system connects, and stays null if the binder
                // has another type.
                mAppBinder = ((AppService.AppBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mAppBinder = null;
        }
    };

    private AppServiceManager() {
    }

    public static AppServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds once; later calls while bound do nothing.
     */
    public void bindAppService(Context context) {
        if (isBound) {
            return;
        }
        // isBound takes the result of bindService, so a refused bind leaves it false and a later
        // call tries again; the application context keeps the binding from depending on a single
        // activity.
        isBound = context.getApplicationContext().bindService(new Intent(context, AppService.class),
                mConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindAppService(Context context) {
        if (!isBound) {
            return;
        }
        isBound = false;
        mAppBinder = null;
        try {
            context.getApplicationContext().unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
